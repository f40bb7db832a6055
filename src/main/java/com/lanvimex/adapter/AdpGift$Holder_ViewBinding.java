/*
 * Connects the card, title, cost text and icon views of an AdpGift row to the holder's fields, and
 * nulls them again in unbind. The lookups run while ButterKnife.bind executes inside the holder's
 * constructor, so the fields are set before the adapter first binds the row.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpGift$Holder_ViewBinding implements Unbinder {
  private AdpGift.Holder target;

  public AdpGift$Holder_ViewBinding(AdpGift.Holder target, View source) {
    this.target = target;

    // A missing id or a mismatched view class makes this throw when the holder is created.
    target.cardMain = Utils.findRequiredViewAsType(source, R.id.cardMain, "field 'cardMain'", CardView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtCoin = Utils.findRequiredViewAsType(source, R.id.txtCoin, "field 'txtCoin'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdpGift.Holder target = this.target;
    // Only the first unbind succeeds, and later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardMain = null;
    target.txtTitle = null;
    target.txtCoin = null;
    target.imgIcon = null;
  }
}
