/*
 * Binds the lesson map fragment's list, loading holder, parent holder and refresh layout from
 * source into the matching fields of target. Each lookup throws if its id is absent or its view
 * has another type. unbind nulls the same four fields and throws if called a second time.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgLessonMap_ViewBinding implements Unbinder {
  private FrgLessonMap target;

  public FrgLessonMap_ViewBinding(FrgLessonMap target, View source) {
    this.target = target;

    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.linLoading = Utils.findRequiredViewAsType(source, R.id.linLoading, "field 'linLoading'", ViewGroup.class);
    target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    FrgLessonMap target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.linLoading = null;
    target.linParent = null;
    target.swipeRefreshLayout = null;
  }
}
