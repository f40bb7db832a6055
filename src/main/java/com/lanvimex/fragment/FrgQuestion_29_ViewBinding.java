/*
 * Connects FrgQuestion_29's @BindView fields to its layout; ButterKnife.bind builds this object
 * from the fragment's root view. The constructor looks up each id and assigns the view with a type
 * check, and unbind clears them again. Binding and unbinding must alternate, since a second unbind
 * throws.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_29_ViewBinding implements Unbinder {
  private FrgQuestion_29 target;

  @UiThread
  public FrgQuestion_29_ViewBinding(FrgQuestion_29 target, View source) {
    this.target = target;

    // A missing id or a view of another type raises an exception that names the field, rather than
    // leaving it null.
    target.txtMic = Utils.findRequiredViewAsType(source, R.id.txtMic, "field 'txtMic'", TextView.class);
    target.txtAnswer = Utils.findRequiredViewAsType(source, R.id.txtAnswer, "field 'txtAnswer'", TextView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.voiceCard = Utils.findRequiredViewAsType(source, R.id.voiceCard, "field 'voiceCard'", CardView.class);
    target.editTextCard = Utils.findRequiredViewAsType(source, R.id.editTextCard, "field 'editTextCard'", CardView.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_29 target = this.target;
    // The target is cleared before the fields, so a second call fails here instead of repeating
    // the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMic = null;
    target.txtAnswer = null;
    target.txtQuestion = null;
    target.imgTitleBlur = null;
    target.imgTitle = null;
    target.voiceCard = null;
    target.editTextCard = null;
    target.edtText = null;
  }
}
