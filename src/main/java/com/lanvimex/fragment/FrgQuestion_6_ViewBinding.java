/*
 * Binds the text field and the video player of a FrgQuestion_6 layout to its fields by id and
 * required type. The constructor fails if either view is missing. Unbind clears both fields and
 * may be called only once.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.lanvimex.R;

public class FrgQuestion_6_ViewBinding implements Unbinder {
  private FrgQuestion_6 target;

  public FrgQuestion_6_ViewBinding(FrgQuestion_6 target, View source) {
    this.target = target;

    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
    target.jzVideo = Utils.findRequiredViewAsType(source, R.id.jzVideo, "field 'jzVideo'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_6 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A later unbind now throws at the check above.
    this.target = null;

    target.edtText = null;
    target.jzVideo = null;
  }
}
