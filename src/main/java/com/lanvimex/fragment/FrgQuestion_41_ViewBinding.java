/*
 * Assigns the four @BindView fields of FrgQuestion_41 from views found by id under the given root,
 * and clears them again on unbind. Each lookup is required, so a layout missing one of these ids,
 * or holding it on another view type, makes the constructor throw rather than leave a field null.
 * unbind works only once; a second call throws IllegalStateException because target is already
 * null.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_41_ViewBinding implements Unbinder {
    private FrgQuestion_41 target;

    public FrgQuestion_41_ViewBinding(FrgQuestion_41 target, View source) {
        this.target = target;

        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
        target.txtMic = Utils.findRequiredViewAsType(source, R.id.txtMic, "field 'txtMic'", TextView.class);
        target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
        target.cardRecord = Utils.findRequiredViewAsType(source, R.id.cardRecord, "field 'cardRecord'", CardView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_41 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.txtQuestion = null;
        target.txtMic = null;
        target.linParent = null;
        target.cardRecord = null;
    }
}
