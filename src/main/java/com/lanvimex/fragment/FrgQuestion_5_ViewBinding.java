/*
 * Binds the six views FrgQuestion_5 needs: the mic, answer and question labels, the voice and
 * text-entry cards, and the text field. Binding both cards lets the fragment hide one and show the
 * other when speech input fails. Every lookup checks the id and type, and unbind clears all six
 * fields.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_5_ViewBinding implements Unbinder {
  private FrgQuestion_5 target;

  public FrgQuestion_5_ViewBinding(FrgQuestion_5 target, View source) {
    this.target = target;

    target.txtMic = Utils.findRequiredViewAsType(source, R.id.txtMic, "field 'txtMic'", TextView.class);
    target.txtAnswer = Utils.findRequiredViewAsType(source, R.id.txtAnswer, "field 'txtAnswer'", TextView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.voiceCard = Utils.findRequiredViewAsType(source, R.id.voiceCard, "field 'voiceCard'", CardView.class);
    target.editTextCard = Utils.findRequiredViewAsType(source, R.id.editTextCard, "field 'editTextCard'", CardView.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_5 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target makes a repeated unbind throw at the check above rather than act again.
    this.target = null;

    // All six fields are cleared, including both cards. Any use of them after unbind meets null.
    target.txtMic = null;
    target.txtAnswer = null;
    target.txtQuestion = null;
    target.voiceCard = null;
    target.editTextCard = null;
    target.edtText = null;
  }
}
