/*
 * Binds the seven views of FrgQuestion_27 by id when ButterKnife.bind runs, and nulls them all on
 * unbind. After unbind, the fragment's view fields are null until the next bind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_27_ViewBinding implements Unbinder {
  private FrgQuestion_27 target;

  @UiThread
  public FrgQuestion_27_ViewBinding(FrgQuestion_27 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view has a different type.
    // The quoted field name is used only in that error message.
    target.txtMic = Utils.findRequiredViewAsType(source, R.id.txtMic, "field 'txtMic'", TextView.class);
    target.txtAnswer = Utils.findRequiredViewAsType(source, R.id.txtAnswer, "field 'txtAnswer'", TextView.class);
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.voiceCard = Utils.findRequiredViewAsType(source, R.id.voiceCard, "field 'voiceCard'", CardView.class);
    target.editTextCard = Utils.findRequiredViewAsType(source, R.id.editTextCard, "field 'editTextCard'", CardView.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_27 target = this.target;
    // Calling unbind twice throws instead of silently doing nothing, which shows a double
    // teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the old view tree so it can be garbage
    // collected.
    target.txtMic = null;
    target.txtAnswer = null;
    target.imgTitleBlur = null;
    target.imgTitle = null;
    target.voiceCard = null;
    target.editTextCard = null;
    target.edtText = null;
  }
}
