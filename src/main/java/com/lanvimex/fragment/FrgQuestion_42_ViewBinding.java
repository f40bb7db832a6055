/*
 * Assigns the input field and question label of FrgQuestion_42 from views looked up by id under
 * the root, and throws if either id is missing or belongs to another view type. unbind clears both
 * fields and the stored target, and a second call throws IllegalStateException.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_42_ViewBinding implements Unbinder {
    private FrgQuestion_42 target;

    public FrgQuestion_42_ViewBinding(FrgQuestion_42 target, View source) {
        this.target = target;

        target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_42 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.edtText = null;
        target.txtQuestion = null;
    }
}
