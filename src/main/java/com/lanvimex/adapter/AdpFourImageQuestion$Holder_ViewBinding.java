/*
 * Connects the seven view fields of AdpFourImageQuestion.Holder to views in the item layout for
 * ButterKnife. The constructor looks each one up by id in source, and unbind clears them so the
 * holder stops referencing the views.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;
import com.lanvimex.sample.CircleCheckBox;

public class AdpFourImageQuestion$Holder_ViewBinding implements Unbinder {
  private AdpFourImageQuestion.Holder target;

  public AdpFourImageQuestion$Holder_ViewBinding(AdpFourImageQuestion.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from source or the view found is not of the
    // given class, including CircleCheckBox for circleCheckBox.
    target.cardAnswer = Utils.findRequiredViewAsType(source, R.id.cardAnswer, "field 'cardAnswer'", CardView.class);
    target.imgAnswer = Utils.findRequiredViewAsType(source, R.id.imgAnswer, "field 'imgAnswer'", ImageView.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txtWord, "field 'txtWord'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txtNumber, "field 'txtNumber'", TextView.class);
    target.circleCheckBox = Utils.findRequiredViewAsType(source, R.id.circleCheckBox, "field 'circleCheckBox'", CircleCheckBox.class);
    target.linTrue = Utils.findRequiredViewAsType(source, R.id.linTrue, "field 'linTrue'", ViewGroup.class);
    target.linWord = Utils.findRequiredViewAsType(source, R.id.linWord, "field 'linWord'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AdpFourImageQuestion.Holder target = this.target;
    // The binding can be cleared once; a second call finds target null and throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardAnswer = null;
    target.imgAnswer = null;
    target.txtWord = null;
    target.txtNumber = null;
    target.circleCheckBox = null;
    target.linTrue = null;
    target.linWord = null;
  }
}
