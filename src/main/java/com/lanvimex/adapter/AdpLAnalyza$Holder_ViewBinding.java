/*
 * Attaches the card, total, name, description and image views of an AdpLAnalyza row to its holder,
 * and detaches them on unbind. Each field is filled by id through Utils.findRequiredViewAsType,
 * which throws instead of leaving a field null.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpLAnalyza$Holder_ViewBinding implements Unbinder {
  private AdpLAnalyza.Holder target;

  public AdpLAnalyza$Holder_ViewBinding(AdpLAnalyza.Holder target, View source) {
    this.target = target;

    // cardMain is read as a CardView so the adapter can tint it with setCardBackgroundColor.
    target.cardMain = Utils.findRequiredViewAsType(source, R.id.cardMain, "field 'cardMain'", CardView.class);
    target.txtTotal = Utils.findRequiredViewAsType(source, R.id.txtTotal, "field 'txtTotal'", TextView.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.imgMain = Utils.findRequiredViewAsType(source, R.id.imgMain, "field 'imgMain'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdpLAnalyza.Holder target = this.target;
    // Checking target before clearing it lets unbind succeed exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardMain = null;
    target.txtTotal = null;
    target.txtName = null;
    target.txtDesc = null;
    target.imgMain = null;
  }
}
