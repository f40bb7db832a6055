/*
 * Fills and clears the view fields of AdpChatManagement.Holder for ButterKnife: the constructor
 * looks each field up by id in the item view, and unbind sets them all back to null.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpChatManagement$Holder_ViewBinding implements Unbinder {
  private AdpChatManagement.Holder target;

  public AdpChatManagement$Holder_ViewBinding(AdpChatManagement.Holder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class, so a layout mismatch fails when the holder is created.
    target.cardMain = Utils.findRequiredViewAsType(source, R.id.cardMain, "field 'cardMain'", CardView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.txtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'txtType'", TextView.class);
    target.txtMessageAlarm = Utils.findRequiredViewAsType(source, R.id.txtMessageAlarm, "field 'txtMessageAlarm'", TextView.class);
  }

  @Override
  public void unbind() {
    AdpChatManagement.Holder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardMain = null;
    target.txtTitle = null;
    target.txtDate = null;
    target.txtType = null;
    target.txtMessageAlarm = null;
  }
}
