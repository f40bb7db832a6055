/*
 * Wires the answer container, speaker text, check circle and wave view of an
 * AdpFourSoundLineQuestion row into its holder, and clears them on unbind. cardAnswer is looked up
 * as a plain ViewGroup, so any container type in the layout is accepted.
 */
package com.lanvimex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;
import com.lanvimex.sample.CircleCheckBox;

import rm.com.audiowave.AudioWaveView;

public class AdpFourSoundLineQuestion$Holder_ViewBinding implements Unbinder {
  private AdpFourSoundLineQuestion.Holder target;

  public AdpFourSoundLineQuestion$Holder_ViewBinding(AdpFourSoundLineQuestion.Holder target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or the view isn't of the requested
    // class, so the layout must define all four ids.
    target.cardAnswer = Utils.findRequiredViewAsType(source, R.id.cardAnswer, "field 'cardAnswer'", ViewGroup.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.circleCheckBox = Utils.findRequiredViewAsType(source, R.id.circleCheckBox, "field 'circleCheckBox'", CircleCheckBox.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
  }

  @Override
  public void unbind() {
    AdpFourSoundLineQuestion.Holder target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardAnswer = null;
    target.txtSpeaker = null;
    target.circleCheckBox = null;
    target.audioWaveSeekBar = null;
  }
}
