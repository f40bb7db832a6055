/*
 * Connects the three views that FrgQuestion_37 marks with @BindView: the constructor looks each
 * one up by id in the inflated view and stores it in the fragment's field, and unbind sets those
 * fields back to null.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_37_ViewBinding implements Unbinder {
  private FrgQuestion_37 target;

  public FrgQuestion_37_ViewBinding(FrgQuestion_37 target, View source) {
    this.target = target;

    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_37 target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgTitleBlur = null;
    target.imgTitle = null;
    target.txtQuestion = null;
  }
}
