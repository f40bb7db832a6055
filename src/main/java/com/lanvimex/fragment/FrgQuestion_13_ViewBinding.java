/*
 * A generated ButterKnife binder for FrgQuestion_13: the constructor looks up rcyMain and
 * txtQuestion by id in the inflated layout and assigns them to the fragment, throwing if one is
 * missing or of another type, and unbind() clears both fields.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_13_ViewBinding implements Unbinder {
  private FrgQuestion_13 target;

  @UiThread
  public FrgQuestion_13_ViewBinding(FrgQuestion_13 target, View source) {
    this.target = target;

    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_13 target = this.target;
    // Calling unbind() a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.txtQuestion = null;
  }
}
