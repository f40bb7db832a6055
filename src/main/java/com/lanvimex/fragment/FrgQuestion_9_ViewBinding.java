/*
 * Connects FrgQuestion_9's eight bound view fields to views in the inflated layout by id, and
 * clears them again on unbind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

/**
 * ButterKnife.bind in FrgQuestion_9 lands here; the target fields must keep package visibility for
 * these assignments.
 */
public class FrgQuestion_9_ViewBinding implements Unbinder {
  private FrgQuestion_9 target;

  public FrgQuestion_9_ViewBinding(FrgQuestion_9 target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the layout lacks that id or holds
    // another view type.
    target.txtMic = Utils.findRequiredViewAsType(source, R.id.txtMic, "field 'txtMic'", TextView.class);
    target.txtAnswer = Utils.findRequiredViewAsType(source, R.id.txtAnswer, "field 'txtAnswer'", TextView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.voiceCard = Utils.findRequiredViewAsType(source, R.id.voiceCard, "field 'voiceCard'", CardView.class);
    target.editTextCard = Utils.findRequiredViewAsType(source, R.id.editTextCard, "field 'editTextCard'", CardView.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_9 target = this.target;
    // A second unbind throws, since target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMic = null;
    target.txtAnswer = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.txtQuestion = null;
    target.voiceCard = null;
    target.editTextCard = null;
    target.edtText = null;
  }
}
