/*
 * Connects FrgQuestion_16's view fields to the views in its inflated layout, and later releases
 * them. The constructor looks up six views by id (three text views, two cards and one edit field)
 * and assigns them to the target. unbind clears them again and can run only once per binding.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_16_ViewBinding implements Unbinder {
    private FrgQuestion_16 target;

    public FrgQuestion_16_ViewBinding(FrgQuestion_16 target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the given
        // class, so the layout must contain all six views.
        target.txtMic = Utils.findRequiredViewAsType(source, R.id.txtMic, "field 'txtMic'", TextView.class);
        target.txtAnswer = Utils.findRequiredViewAsType(source, R.id.txtAnswer, "field 'txtAnswer'", TextView.class);
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
        target.voiceCard = Utils.findRequiredViewAsType(source, R.id.voiceCard, "field 'voiceCard'", CardView.class);
        target.editTextCard = Utils.findRequiredViewAsType(source, R.id.editTextCard, "field 'editTextCard'", CardView.class);
        target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_16 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the stored target first means a second unbind call fails the check above.
        this.target = null;

        target.txtMic = null;
        target.txtAnswer = null;
        target.txtQuestion = null;
        target.voiceCard = null;
        target.editTextCard = null;
        target.edtText = null;
    }
}
