/*
 * Wires the card and two text views of an AdpFourLineSentence row into the holder's fields, and
 * clears them again in unbind. ButterKnife.bind in AdpFourLineSentence.Holder creates this object,
 * finding it by the holder's class name plus _ViewBinding.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpFourLineSentence$Holder_ViewBinding implements Unbinder {
  private AdpFourLineSentence.Holder target;

  public AdpFourLineSentence$Holder_ViewBinding(AdpFourLineSentence.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type,
    // and the quoted field name goes into that error message.
    target.cardAnswer = Utils.findRequiredViewAsType(source, R.id.cardAnswer, "field 'cardAnswer'", CardView.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txtWord, "field 'txtWord'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txtNumber, "field 'txtNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    AdpFourLineSentence.Holder target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardAnswer = null;
    target.txtWord = null;
    target.txtNumber = null;
  }
}
