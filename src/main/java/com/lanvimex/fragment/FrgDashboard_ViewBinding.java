/*
 * Connects a dashboard fragment to its inflated layout: the constructor looks up 32 views by
 * resource id inside the given root, checks each one's type, and stores it in the matching field
 * of the FrgDashboard instance. unbind() later clears every one of those fields and the held
 * fragment reference. The constructor must run before the fragment touches any of these fields,
 * and unbind() may run only once per binding.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvimex.R;
import com.lanvimex.sample.wave.MultiWaveHeader;

import devlight.io.library.ArcProgressStackView;

public class FrgDashboard_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and set to null by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private FrgDashboard target;

  /**
   * Precondition: source must be the root of a layout that contains every id below, because each
   * lookup is required and throws if its view is absent or has another type.
   */
  public FrgDashboard_ViewBinding(FrgDashboard target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view with this id is missing or
    // has the wrong type.
    target.waveHeader = Utils.findRequiredViewAsType(source, R.id.waveHeader, "field 'waveHeader'", MultiWaveHeader.class);
    target.arcProgressStackView = Utils.findRequiredViewAsType(source, R.id.arcProgressStackView, "field 'arcProgressStackView'", ArcProgressStackView.class);
    target.card1 = Utils.findRequiredViewAsType(source, R.id.card1, "field 'card1'", CardView.class);
    target.card2 = Utils.findRequiredViewAsType(source, R.id.card2, "field 'card2'", CardView.class);
    target.card3 = Utils.findRequiredViewAsType(source, R.id.card3, "field 'card3'", CardView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", ImageView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", ImageView.class);
    target.img4 = Utils.findRequiredViewAsType(source, R.id.img4, "field 'img4'", ImageView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", ImageView.class);
    target.card4 = Utils.findRequiredViewAsType(source, R.id.card4, "field 'card4'", CardView.class);
    target.cardGift = Utils.findRequiredViewAsType(source, R.id.cardGift, "field 'cardGift'", CardView.class);
    // cardAnimation, cardProgress, linProgress and linConvert are typed only as ViewGroup, so any
    // layout container with these ids passes the check.
    target.cardAnimation = Utils.findRequiredViewAsType(source, R.id.cardAnimation, "field 'cardAnimation'", ViewGroup.class);
    target.cardProgress = Utils.findRequiredViewAsType(source, R.id.cardProgress, "field 'cardProgress'", ViewGroup.class);
    target.txtDiamond = Utils.findRequiredViewAsType(source, R.id.txtDiamond, "field 'txtDiamond'", TextView.class);
    target.txtEventCount = Utils.findRequiredViewAsType(source, R.id.txtEventCount, "field 'txtEventCount'", TextView.class);
    target.txtEvent = Utils.findRequiredViewAsType(source, R.id.txtEvent, "field 'txtEvent'", TextView.class);
    target.txtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'txtTime'", TextView.class);
    target.txtNotification = Utils.findRequiredViewAsType(source, R.id.txtNotification, "field 'txtNotification'", TextView.class);
    target.txtGold = Utils.findRequiredViewAsType(source, R.id.txtGold, "field 'txtGold'", TextView.class);
    target.imgMarket = Utils.findRequiredViewAsType(source, R.id.imgMarket, "field 'imgMarket'", ImageView.class);
    target.txtLevel = Utils.findRequiredViewAsType(source, R.id.txtLevel, "field 'txtLevel'", TextView.class);
    target.txtUnitName = Utils.findRequiredViewAsType(source, R.id.txtUnitName, "field 'txtUnitName'", TextView.class);
    target.txtScore = Utils.findRequiredViewAsType(source, R.id.txtScore, "field 'txtScore'", TextView.class);
    target.txtProgressLesson = Utils.findRequiredViewAsType(source, R.id.txtProgressLesson, "field 'txtProgressLesson'", TextView.class);
    target.txtProgressLevel = Utils.findRequiredViewAsType(source, R.id.txtProgressLevel, "field 'txtProgressLevel'", TextView.class);
    target.txtLessonText = Utils.findRequiredViewAsType(source, R.id.txtLessonText, "field 'txtLessonText'", TextView.class);
    target.txtLesson = Utils.findRequiredViewAsType(source, R.id.txtLesson, "field 'txtLesson'", TextView.class);
    target.txtProgressDegree = Utils.findRequiredViewAsType(source, R.id.txtProgressDegree, "field 'txtProgressDegree'", TextView.class);
    target.linProgress = Utils.findRequiredViewAsType(source, R.id.linProgress, "field 'linProgress'", ViewGroup.class);
    target.linConvert = Utils.findRequiredViewAsType(source, R.id.linConvert, "field 'linConvert'", ViewGroup.class);
    // The swipeRefreshLayout and animationView1 types come from support and animation libraries,
    // so the layout must declare those exact classes or a subclass for the type check to pass.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.animationView1 = Utils.findRequiredViewAsType(source, R.id.animationView1, "field 'animationView1'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    // The reference is copied into a local first so the field can be set to null before the view
    // fields are cleared.
    FrgDashboard target = this.target;
    // A second unbind() call finds the reference already null and fails here, so the fields are
    // never cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment from holding the old view tree after its view
    // goes away. Each field bound in the constructor must also be cleared in this list.
    target.waveHeader = null;
    target.arcProgressStackView = null;
    target.card1 = null;
    target.card2 = null;
    target.card3 = null;
    target.img3 = null;
    target.img2 = null;
    target.img4 = null;
    target.img1 = null;
    target.card4 = null;
    target.cardGift = null;
    target.cardAnimation = null;
    target.cardProgress = null;
    target.txtDiamond = null;
    target.txtEventCount = null;
    target.txtEvent = null;
    target.txtTime = null;
    target.txtNotification = null;
    target.txtGold = null;
    target.imgMarket = null;
    target.txtLevel = null;
    target.txtUnitName = null;
    target.txtScore = null;
    target.txtProgressLesson = null;
    target.txtProgressLevel = null;
    target.txtLessonText = null;
    target.txtLesson = null;
    target.txtProgressDegree = null;
    target.linProgress = null;
    target.linConvert = null;
    target.swipeRefreshLayout = null;
    target.animationView1 = null;
  }
}
