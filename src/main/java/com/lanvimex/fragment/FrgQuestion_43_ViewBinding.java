/*
 * Binds the four views named by FrgQuestion_43's @BindView fields from the inflated layout and
 * clears them again on unbind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_43_ViewBinding implements Unbinder {
  private FrgQuestion_43 target;

  public FrgQuestion_43_ViewBinding(FrgQuestion_43 target, View source) {
    this.target = target;

    // Each lookup is required, so a missing view or one of another type makes binding fail with an
    // error naming the field.
    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_43 target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's view fields so they no longer hold views after unbinding.
    target.rcyMain = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.txtQuestion = null;
  }
}
