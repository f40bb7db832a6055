/*
 * Binds the four views FrgQuestion_25 uses (speaker icon, question text, waveform seek bar, video
 * player) by id from the inflated layout into the fragment's fields. unbind releases them again.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.jzvd.JzvdStd;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_25_ViewBinding implements Unbinder {
  private FrgQuestion_25 target;

  public FrgQuestion_25_ViewBinding(FrgQuestion_25 target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type. Binding therefore
    // fails at once instead of leaving a null field.
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.jzVideo = Utils.findRequiredViewAsType(source, R.id.jzVideo, "field 'jzVideo'", JzvdStd.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_25 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSpeaker = null;
    target.txtQuestion = null;
    target.audioWaveSeekBar = null;
    target.jzVideo = null;
  }
}
