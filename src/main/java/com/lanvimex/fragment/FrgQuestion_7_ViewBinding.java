/*
 * Fills the fragment's six bound view fields from the inflated layout when it is constructed, and
 * sets them back to null in unbind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_7_ViewBinding implements Unbinder {
  private FrgQuestion_7 target;

  public FrgQuestion_7_ViewBinding(FrgQuestion_7 target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or has the wrong view type, and the message names
    // the field.
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
    target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    target.cardHelp = Utils.findRequiredViewAsType(source, R.id.cardHelp, "field 'cardHelp'", CardView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_7 target = this.target;
    // unbind works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.imgTitleBlur = null;
    target.imgTitle = null;
    target.txtQuestion = null;
    target.cardHelp = null;
  }
}
