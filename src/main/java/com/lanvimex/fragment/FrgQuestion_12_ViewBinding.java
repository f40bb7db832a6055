/*
 * A generated ButterKnife binder for FrgQuestion_12: the constructor finds each required view in
 * the inflated layout by id and stores it in the fragment's matching field, and unbind() nulls
 * those fields again. ButterKnife.bind(this, view) in the fragment creates this binder.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_12_ViewBinding implements Unbinder {
  private FrgQuestion_12 target;

  @UiThread
  public FrgQuestion_12_ViewBinding(FrgQuestion_12 target, View source) {
    this.target = target;

    // A missing view, or one of another type, makes the lookup throw, with the quoted field
    // description in the message.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.cardHelp = Utils.findRequiredViewAsType(source, R.id.cardHelp, "field 'cardHelp'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_12 target = this.target;
    // A second unbind() call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.cardHelp = null;
  }
}
