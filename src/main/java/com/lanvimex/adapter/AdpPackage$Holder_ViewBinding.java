/*
 * Connects AdpPackage.Holder to its layout. The constructor assigns name, status, image and
 * container views by id, and unbind nulls them once.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class AdpPackage$Holder_ViewBinding implements Unbinder {
  private AdpPackage.Holder target;

  public AdpPackage$Holder_ViewBinding(AdpPackage.Holder target, View source) {
    this.target = target;

    // A missing id or a view of another type throws at once, and the message names the field.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", TextView.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.txtStatus, "field 'txtStatus'", TextView.class);
    target.imgView = Utils.findRequiredViewAsType(source, R.id.imgView, "field 'imgView'", ImageView.class);
    target.linMain = Utils.findRequiredViewAsType(source, R.id.linMain, "field 'linMain'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    AdpPackage.Holder target = this.target;
    // A repeated unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.txtStatus = null;
    target.imgView = null;
    target.linMain = null;
  }
}
