/*
 * Fills the question text and video player fields of a FrgQuestion_24 from its inflated view by
 * id, and clears them again on unbind. A lookup throws if the layout lacks either id, and a second
 * unbind throws as well.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.lanvimex.R;

public class FrgQuestion_24_ViewBinding implements Unbinder {
  private FrgQuestion_24 target;

  public FrgQuestion_24_ViewBinding(FrgQuestion_24 target, View source) {
    this.target = target;

    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.jzVideo = Utils.findRequiredViewAsType(source, R.id.jzVideo, "field 'jzVideo'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_24 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQuestion = null;
    target.jzVideo = null;
  }
}
