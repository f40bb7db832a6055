/*
 * Assigns and later clears the three view fields of AdpFourLineQuestion.Holder for ButterKnife,
 * looking each one up by id in source.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;
import com.lanvimex.sample.CircleCheckBox;

public class AdpFourLineQuestion$Holder_ViewBinding implements Unbinder {
  private AdpFourLineQuestion.Holder target;

  public AdpFourLineQuestion$Holder_ViewBinding(AdpFourLineQuestion.Holder target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes findRequiredViewAsType throw while the
    // holder is being built.
    target.cardAnswer = Utils.findRequiredViewAsType(source, R.id.cardAnswer, "field 'cardAnswer'", CardView.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txtWord, "field 'txtWord'", TextView.class);
    target.circleCheckBox = Utils.findRequiredViewAsType(source, R.id.circleCheckBox, "field 'circleCheckBox'", CircleCheckBox.class);
  }

  @Override
  public void unbind() {
    AdpFourLineQuestion.Holder target = this.target;
    // unbind works once; a repeat call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardAnswer = null;
    target.txtWord = null;
    target.circleCheckBox = null;
  }
}
