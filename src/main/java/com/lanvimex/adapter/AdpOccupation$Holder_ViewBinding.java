/*
 * Connects AdpOccupation.Holder to its layout. The constructor fills the holder's five view fields
 * by id, and unbind clears them again, which it allows only once.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpOccupation$Holder_ViewBinding implements Unbinder {
  private AdpOccupation.Holder target;

  public AdpOccupation$Holder_ViewBinding(AdpOccupation.Holder target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type. A holder is therefore either fully bound or not built.
    target.cardMain = Utils.findRequiredViewAsType(source, R.id.cardMain, "field 'cardMain'", CardView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.txtIcon = Utils.findRequiredViewAsType(source, R.id.txtIcon, "field 'txtIcon'", TextView.class);
    target.txtBuy = Utils.findRequiredViewAsType(source, R.id.txtBuy, "field 'txtBuy'", TextView.class);
  }

  @Override
  public void unbind() {
    AdpOccupation.Holder target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardMain = null;
    target.txtName = null;
    target.txtDesc = null;
    target.txtIcon = null;
    target.txtBuy = null;
  }
}
