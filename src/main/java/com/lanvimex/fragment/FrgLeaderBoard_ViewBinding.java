/*
 * Connects the leaderboard fragment's view fields to the views of an inflated layout, and releases
 * them later. The constructor looks up each id under source with Utils.findRequiredViewAsType and
 * assigns the result to the matching field of target. That lookup throws when an id is absent or
 * the view has another type. unbind sets the same fields back to null and may run once per binding
 * object, because a second call finds target already cleared and throws.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.davidmiguel.multistateswitch.MultiStateSwitch;
import com.lanvimex.R;
import com.lanvimex.sample.arclayout.ArcLayout;

public class FrgLeaderBoard_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind and null afterwards, which is how a repeated unbind is
   * detected.
   */
  private FrgLeaderBoard target;

  /**
   * The quoted field names passed with each lookup only name the field in the exception raised for
   * a missing or mistyped view. The three Lin fields and the other layout holders are typed as
   * ViewGroup, so any ViewGroup subclass in the layout fits them.
   */
  public FrgLeaderBoard_ViewBinding(FrgLeaderBoard target, View source) {
    this.target = target;

    target.imgFirst = Utils.findRequiredViewAsType(source, R.id.imgFirst, "field 'imgFirst'", ImageView.class);
    target.txtFirst = Utils.findRequiredViewAsType(source, R.id.txtFirst, "field 'txtFirst'", TextView.class);
    target.imgSecond = Utils.findRequiredViewAsType(source, R.id.imgSecond, "field 'imgSecond'", ImageView.class);
    target.imgThird = Utils.findRequiredViewAsType(source, R.id.imgThird, "field 'imgThird'", ImageView.class);
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.imgBackground, "field 'imgBackground'", ImageView.class);
    target.arcLayout = Utils.findRequiredViewAsType(source, R.id.arcLayout, "field 'arcLayout'", ArcLayout.class);
    target.imgCenterFirst = Utils.findRequiredViewAsType(source, R.id.imgCenterFirst, "field 'imgCenterFirst'", ImageView.class);
    target.LinFirst = Utils.findRequiredViewAsType(source, R.id.LinFirst, "field 'LinFirst'", ViewGroup.class);
    target.LinSecond = Utils.findRequiredViewAsType(source, R.id.LinSecond, "field 'LinSecond'", ViewGroup.class);
    target.LinThird = Utils.findRequiredViewAsType(source, R.id.LinThird, "field 'LinThird'", ViewGroup.class);
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.defaultSwitch = Utils.findRequiredViewAsType(source, R.id.defaultSwitch, "field 'defaultSwitch'", MultiStateSwitch.class);
    target.linNotLive = Utils.findRequiredViewAsType(source, R.id.linNotLive, "field 'linNotLive'", ViewGroup.class);
    target.linMain = Utils.findRequiredViewAsType(source, R.id.linMain, "field 'linMain'", ViewGroup.class);
    target.linRefreshLayout = Utils.findRequiredViewAsType(source, R.id.linRefreshLayout, "field 'linRefreshLayout'", ViewGroup.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    FrgLeaderBoard target = this.target;
    // A second call throws instead of passing silently, so each binding object is unbound exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding object no longer points at the fragment.
    this.target = null;

    // Every field set in the constructor is nulled here, so the fragment stops referencing views
    // of a layout it no longer shows. A field added to the constructor needs a matching line in
    // this method.
    target.imgFirst = null;
    target.txtFirst = null;
    target.imgSecond = null;
    target.imgThird = null;
    target.imgBackground = null;
    target.arcLayout = null;
    target.imgCenterFirst = null;
    target.LinFirst = null;
    target.LinSecond = null;
    target.LinThird = null;
    target.rcyMain = null;
    target.defaultSwitch = null;
    target.linNotLive = null;
    target.linMain = null;
    target.linRefreshLayout = null;
    target.swipeRefreshLayout = null;
    target.animationView = null;
  }
}
