/*
 * Connects ActFreeGift's five view fields to the views with matching ids under a source view, and
 * clears them again on unbind. Each lookup is required, so a missing id or a wrong view type fails
 * at bind time.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvimex.R;

public class ActFreeGift_ViewBinding implements Unbinder {
  private ActFreeGift target;

  public ActFreeGift_ViewBinding(ActFreeGift target) {
    // With no explicit source, the activity window's decor view is searched, so this must run
    // after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ActFreeGift_ViewBinding(ActFreeGift target, View source) {
    this.target = target;

    target.cardGift = Utils.findRequiredViewAsType(source, R.id.cardGift, "field 'cardGift'", CardView.class);
    target.linParent = Utils.findRequiredViewAsType(source, R.id.linParent, "field 'linParent'", ViewGroup.class);
    target.animationView = Utils.findRequiredViewAsType(source, R.id.animationView, "field 'animationView'", LottieAnimationView.class);
    target.txtTimer = Utils.findRequiredViewAsType(source, R.id.txtTimer, "field 'txtTimer'", TextView.class);
    target.txtBack = Utils.findRequiredViewAsType(source, R.id.txtBack, "field 'txtBack'", TextView.class);
  }

  @Override
  public void unbind() {
    ActFreeGift target = this.target;
    // unbind may run only once. A second call throws, and clearing target marks the binding as
    // spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardGift = null;
    target.linParent = null;
    target.animationView = null;
    target.txtTimer = null;
    target.txtBack = null;
  }
}
