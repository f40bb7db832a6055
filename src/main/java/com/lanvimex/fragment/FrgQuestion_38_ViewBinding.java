/*
 * Binds FrgQuestion_38's single text view by id in the constructor and nulls it on unbind; a
 * second unbind throws because target is cleared by the first.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_38_ViewBinding implements Unbinder {
  private FrgQuestion_38 target;

  public FrgQuestion_38_ViewBinding(FrgQuestion_38 target, View source) {
    this.target = target;

    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_38 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQuestion = null;
  }
}
