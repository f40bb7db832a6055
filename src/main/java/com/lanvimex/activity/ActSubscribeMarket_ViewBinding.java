/*
 * Sets the four bound view fields of ActSubscribeMarket from its layout and clears them again when
 * unbind is called.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActSubscribeMarket_ViewBinding implements Unbinder {
  private ActSubscribeMarket target;

  public ActSubscribeMarket_ViewBinding(ActSubscribeMarket target) {
    // Uses the activity window's decor view as the root under which each id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  public ActSubscribeMarket_ViewBinding(ActSubscribeMarket target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to the given type, using the quoted field
    // name in the error if the view is absent.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
    target.txtFinish = Utils.findRequiredViewAsType(source, R.id.txtFinish, "field 'txtFinish'", TextView.class);
    target.linPurchaseError = Utils.findRequiredViewAsType(source, R.id.linPurchaseError, "field 'linPurchaseError'", CardView.class);
  }

  @Override
  public void unbind() {
    ActSubscribeMarket target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.linParent = null;
    target.txtFinish = null;
    target.linPurchaseError = null;
  }
}
