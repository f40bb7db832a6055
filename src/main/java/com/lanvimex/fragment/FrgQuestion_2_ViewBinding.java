/*
 * Fills FrgQuestion_2's ten @BindView fields from its layout root for ButterKnife and clears them
 * on unbind. The views come in pairs: a sharp and a blurred image and a CircleCheckBox with its
 * ViewGroup, each for a top and a bottom item, plus a help card and the question text. Each lookup
 * is required, so a layout without any of these ids, or with a view of another type, fails at bind
 * time with a message naming the field.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;
import com.lanvimex.sample.CircleCheckBox;

public class FrgQuestion_2_ViewBinding implements Unbinder {
  private FrgQuestion_2 target;

  @UiThread
  public FrgQuestion_2_ViewBinding(FrgQuestion_2 target, View source) {
    this.target = target;

    target.imgTitleBlurTop = Utils.findRequiredViewAsType(source, R.id.imgTitleBlurTop, "field 'imgTitleBlurTop'", ImageView.class);
    target.imgTitleTop = Utils.findRequiredViewAsType(source, R.id.imgTitleTop, "field 'imgTitleTop'", ImageView.class);
    target.imgTitleBlurDown = Utils.findRequiredViewAsType(source, R.id.imgTitleBlurDown, "field 'imgTitleBlurDown'", ImageView.class);
    target.imgTitleDown = Utils.findRequiredViewAsType(source, R.id.imgTitleDown, "field 'imgTitleDown'", ImageView.class);
    target.cardHelp = Utils.findRequiredViewAsType(source, R.id.cardHelp, "field 'cardHelp'", CardView.class);
    target.circleCheckBoxTop = Utils.findRequiredViewAsType(source, R.id.circleCheckBoxTop, "field 'circleCheckBoxTop'", CircleCheckBox.class);
    target.linTrueTop = Utils.findRequiredViewAsType(source, R.id.linTrueTop, "field 'linTrueTop'", ViewGroup.class);
    target.circleCheckBoxDown = Utils.findRequiredViewAsType(source, R.id.circleCheckBoxDown, "field 'circleCheckBoxDown'", CircleCheckBox.class);
    target.linTrueDown = Utils.findRequiredViewAsType(source, R.id.linTrueDown, "field 'linTrueDown'", ViewGroup.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_2 target = this.target;
    // Calling unbind twice throws, because the target reference is dropped before the view fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTitleBlurTop = null;
    target.imgTitleTop = null;
    target.imgTitleBlurDown = null;
    target.imgTitleDown = null;
    target.cardHelp = null;
    target.circleCheckBoxTop = null;
    target.linTrueTop = null;
    target.circleCheckBoxDown = null;
    target.linTrueDown = null;
    target.txtQuestion = null;
  }
}
