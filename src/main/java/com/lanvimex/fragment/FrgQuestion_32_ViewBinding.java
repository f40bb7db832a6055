/*
 * Connects FrgQuestion_32 to its layout: the constructor looks up the list and the two image views
 * by id in the given root view, typed as RecyclerView and ImageView, and stores them in the
 * fragment's fields. unbind nulls those fields and drops the fragment reference, so a second call
 * finds no target and throws IllegalStateException.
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

public class FrgQuestion_32_ViewBinding implements Unbinder {
  private FrgQuestion_32 target;

  @UiThread
  public FrgQuestion_32_ViewBinding(FrgQuestion_32 target, View source) {
    this.target = target;

    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_32 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.imgTitleBlur = null;
    target.imgTitle = null;
  }
}
