/*
 * Binds FrgQuestion_19's four view fields (rcyMain, txtSpeaker, audioWaveSeekBar, cardHelp) to
 * views found by id under a given root. The constructor requires each view to exist with the
 * expected type. unbind clears the fields and works only once.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_19_ViewBinding implements Unbinder {
  private FrgQuestion_19 target;

  public FrgQuestion_19_ViewBinding(FrgQuestion_19 target, View source) {
    this.target = target;

    // Each lookup fails when the id is absent or the view has another type, naming the field in
    // the message.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.cardHelp = Utils.findRequiredViewAsType(source, R.id.cardHelp, "field 'cardHelp'", CardView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_19 target = this.target;
    // target is cleared just below, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rcyMain = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.cardHelp = null;
  }
}
