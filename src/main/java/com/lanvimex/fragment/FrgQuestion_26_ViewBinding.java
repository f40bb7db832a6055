/*
 * Binds the two views of FrgQuestion_26 by id when ButterKnife.bind runs in onViewCreated, and
 * clears them on unbind.
 */
package com.lanvimex.fragment;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.lanvimex.R;

public class FrgQuestion_26_ViewBinding implements Unbinder {
  private FrgQuestion_26 target;

  @UiThread
  public FrgQuestion_26_ViewBinding(FrgQuestion_26 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is used in that error message.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.jzVideo = Utils.findRequiredViewAsType(source, R.id.jzVideo, "field 'jzVideo'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_26 target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.jzVideo = null;
  }
}
