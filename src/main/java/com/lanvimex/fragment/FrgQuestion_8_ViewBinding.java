/*
 * Binds the four views FrgQuestion_8 uses by looking up each id in the inflated layout and storing
 * it in the fragment's field; Utils.findRequiredViewAsType throws if a view is missing or of
 * another type. unbind() nulls the same fields and clears the target.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_8_ViewBinding implements Unbinder {
  private FrgQuestion_8 target;

  public FrgQuestion_8_ViewBinding(FrgQuestion_8 target, View source) {
    this.target = target;

    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.cardHelp = Utils.findRequiredViewAsType(source, R.id.cardHelp, "field 'cardHelp'", CardView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_8 target = this.target;
    // A second unbind() finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQuestion = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.cardHelp = null;
  }
}
