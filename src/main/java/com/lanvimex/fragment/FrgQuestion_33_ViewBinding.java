/*
 * Connects FrgQuestion_33 to its layout: the constructor finds the text field, the speaker label
 * and the waveform bar by id in the given root view, typed as EditText, TextView and
 * AudioWaveView, and sets the fragment's fields. unbind clears those fields and the fragment
 * reference, and throws IllegalStateException if it is called again.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_33_ViewBinding implements Unbinder {
  private FrgQuestion_33 target;

  @UiThread
  public FrgQuestion_33_ViewBinding(FrgQuestion_33 target, View source) {
    this.target = target;

    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FrgQuestion_33 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtText = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
  }
}
