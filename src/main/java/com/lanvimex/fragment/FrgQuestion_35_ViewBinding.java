/*
 * ButterKnife view binding for FrgQuestion_35. The constructor looks up the list, both title
 * images and the question text by id and assigns them to the fragment, and unbind sets them back
 * to null.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_35_ViewBinding implements Unbinder {
  private FrgQuestion_35 target;

  @UiThread
  public FrgQuestion_35_ViewBinding(FrgQuestion_35 target, View source) {
    this.target = target;

    // Each lookup fails with the field's name when its id is missing from the inflated layout or
    // the view has another type.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_35 target = this.target;
    // The first unbind clears target, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.imgTitleBlur = null;
    target.imgTitle = null;
    target.txtQuestion = null;
  }
}
