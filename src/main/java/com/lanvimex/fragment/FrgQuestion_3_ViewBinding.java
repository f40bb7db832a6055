/*
 * Binds FrgQuestion_3's RecyclerView rcyMain and TextView txtQuestion by id in the constructor,
 * and nulls both fields on unbind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_3_ViewBinding implements Unbinder {
  private FrgQuestion_3 target;

  public FrgQuestion_3_ViewBinding(FrgQuestion_3 target, View source) {
    this.target = target;

    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_3 target = this.target;
    // target is cleared on the first unbind, so calling it a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.txtQuestion = null;
  }
}
