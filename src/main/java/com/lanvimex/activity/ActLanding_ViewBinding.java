/*
 * Binds ActLanding's four view fields by id and wires the linNext view to call ActLanding.linNext
 * through a debouncing click listener, so rapid repeated taps do not each fire. unbind clears
 * those fields and removes that listener.
 */
package com.lanvimex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActLanding_ViewBinding implements Unbinder {
  private ActLanding target;

  /**
   * Kept so that unbind can detach the click listener set on it.
   */
  private View linNextView;

  public ActLanding_ViewBinding(ActLanding target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActLanding_ViewBinding(final ActLanding target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.imgMain = Utils.findRequiredViewAsType(source, R.id.imgMain, "field 'imgMain'", ImageView.class);
    // linNext is looked up only as a plain View because just its click is needed; no field holds
    // it.
    View view = Utils.findRequiredView(source, R.id.linNext, "method 'linNext'");
    linNextView = view;
    // The listener captures target, so it must be removed on unbind for the activity to be
    // released.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.linNext(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ActLanding target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.txtTitle = null;
    target.txtDesc = null;
    target.imgMain = null;

    // Detaching the listener drops the reference to target that the anonymous listener holds.
    linNextView.setOnClickListener(null);
    linNextView = null;
  }
}
