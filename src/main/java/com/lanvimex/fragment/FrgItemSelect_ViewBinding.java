/*
 * Binds the item-select sheet's list and title views by id into its fields. unbind() clears both
 * fields and may run only once.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgItemSelect_ViewBinding implements Unbinder {
  private FrgItemSelect target;

  public FrgItemSelect_ViewBinding(FrgItemSelect target, View source) {
    this.target = target;

    // Both lookups are required, so inflating a layout without either id fails here.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgItemSelect target = this.target;
    // A repeated unbind() fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.txtTitle = null;
  }
}
