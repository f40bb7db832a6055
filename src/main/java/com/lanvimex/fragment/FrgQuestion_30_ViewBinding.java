/*
 * ButterKnife view binding for FrgQuestion_30. The constructor looks up the list and the two image
 * views in the inflated layout and stores them in the fragment's fields, and unbind nulls those
 * fields again. findRequiredViewAsType throws when a view is missing or is of another type.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_30_ViewBinding implements Unbinder {
  private FrgQuestion_30 target;

  @UiThread
  public FrgQuestion_30_ViewBinding(FrgQuestion_30 target, View source) {
    this.target = target;

    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_30 target = this.target;
    // The first unbind clears target, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.imgTitleBlur = null;
    target.imgTitle = null;
  }
}
