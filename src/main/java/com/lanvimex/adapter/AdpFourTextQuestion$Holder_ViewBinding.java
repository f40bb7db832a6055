/*
 * Binds the answer card and word text of an AdpFourTextQuestion row to the holder's fields, and
 * releases them in unbind, which throws if run twice.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpFourTextQuestion$Holder_ViewBinding implements Unbinder {
  private AdpFourTextQuestion.Holder target;

  public AdpFourTextQuestion$Holder_ViewBinding(AdpFourTextQuestion.Holder target, View source) {
    this.target = target;

    // The card must be a CardView, since the adapter calls setCardBackgroundColor on it, and a
    // view of another type makes this lookup throw.
    target.cardAnswer = Utils.findRequiredViewAsType(source, R.id.cardAnswer, "field 'cardAnswer'", CardView.class);
    target.txtWord = Utils.findRequiredViewAsType(source, R.id.txtWord, "field 'txtWord'", TextView.class);
  }

  @Override
  public void unbind() {
    AdpFourTextQuestion.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardAnswer = null;
    target.txtWord = null;
  }
}
