/*
 * Connects the four view fields of AdpQuestionWord.Holder to views in the row layout and later
 * clears them. The constructor looks up each id with findRequiredViewAsType, which throws when the
 * view is absent or of another class and names the field in the message. unbind sets the fields to
 * null and throws IllegalStateException if it is called a second time.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpQuestionWord$Holder_ViewBinding implements Unbinder {
  private AdpQuestionWord.Holder target;

  public AdpQuestionWord$Holder_ViewBinding(AdpQuestionWord.Holder target, View source) {
    this.target = target;

    target.cardMain = Utils.findRequiredViewAsType(source, R.id.cardMain, "field 'cardMain'", CardView.class);
    target.crdNumber = Utils.findRequiredViewAsType(source, R.id.crdNumber, "field 'crdNumber'", CardView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtNumber = Utils.findRequiredViewAsType(source, R.id.txtNumber, "field 'txtNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdpQuestionWord.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardMain = null;
    target.crdNumber = null;
    target.txtTitle = null;
    target.txtNumber = null;
  }
}
