/*
 * Binds each of ActChatManagement's seven annotated view fields by looking up its id under a root
 * view, and clears them all again in unbind(). The activity constructor uses the window's decor
 * view as that root, so setContentView must already have run. The target is kept until unbind,
 * which allows only one call.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;
import com.leinardi.android.speeddial.SpeedDialView;

public class ActChatManagement_ViewBinding implements Unbinder {
  private ActChatManagement target;

  public ActChatManagement_ViewBinding(ActChatManagement target) {
    // The decor view is the window's top view, so every id in the activity's content layout is
    // found under it.
    this(target, target.getWindow().getDecorView());
  }

  public ActChatManagement_ViewBinding(ActChatManagement target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the message.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.speedDial = Utils.findRequiredViewAsType(source, R.id.speedDial, "field 'speedDial'", SpeedDialView.class);
    target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
    target.linNodata = Utils.findRequiredViewAsType(source, R.id.linNodata, "field 'linNodata'", ViewGroup.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", ViewGroup.class);
    target.txtFinish = Utils.findRequiredViewAsType(source, R.id.txtFinish, "field 'txtFinish'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ActChatManagement target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields so that any later unbind call detects it.
    this.target = null;

    target.rcyMain = null;
    target.speedDial = null;
    target.linParent = null;
    target.linNodata = null;
    target.adContainer = null;
    target.txtFinish = null;
    target.swipeRefreshLayout = null;
  }
}
