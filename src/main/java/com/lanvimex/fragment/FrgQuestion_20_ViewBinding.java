/*
 * Fills FrgQuestion_20's view fields with views looked up by id in a root view, and clears them
 * again on unbind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_20_ViewBinding implements Unbinder {
  private FrgQuestion_20 target;

  @UiThread
  public FrgQuestion_20_ViewBinding(FrgQuestion_20 target, View source) {
    this.target = target;

    target.txtMic = Utils.findRequiredViewAsType(source, R.id.txtMic, "field 'txtMic'", TextView.class);
    target.txtAnswer = Utils.findRequiredViewAsType(source, R.id.txtAnswer, "field 'txtAnswer'", TextView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.voiceCard = Utils.findRequiredViewAsType(source, R.id.voiceCard, "field 'voiceCard'", CardView.class);
    target.editTextCard = Utils.findRequiredViewAsType(source, R.id.editTextCard, "field 'editTextCard'", CardView.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
  }

  /**
   * Can run only once: a second call finds target null and throws. After that the fragment's view
   * fields are null.
   */
  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_20 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtMic = null;
    target.txtAnswer = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.voiceCard = null;
    target.editTextCard = null;
    target.edtText = null;
  }
}
