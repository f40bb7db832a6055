/*
 * Finds the list, the speaker label, the audio wave view and the help card in a FrgQuestion_4
 * layout and stores them in the fragment's fields. It releases all four on unbind. Each lookup
 * requires both the id and the stated type, and a missing or mistyped view makes binding fail
 * immediately.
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

public class FrgQuestion_4_ViewBinding implements Unbinder {
  private FrgQuestion_4 target;

  public FrgQuestion_4_ViewBinding(FrgQuestion_4 target, View source) {
    this.target = target;

    target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.cardHelp = Utils.findRequiredViewAsType(source, R.id.cardHelp, "field 'cardHelp'", CardView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_4 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields means a second unbind throws instead of
    // clearing anything twice.
    this.target = null;

    // After this point the fragment holds no views from the old layout until it is bound again.
    target.rcyMain = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.cardHelp = null;
  }
}
