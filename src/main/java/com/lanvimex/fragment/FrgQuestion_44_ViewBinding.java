/*
 * Looks up the four views a FrgQuestion_44 uses in its inflated layout and writes them into the
 * fragment's fields, then clears those fields on unbind. Each lookup matches both the id and the
 * view type, and it fails at once if the layout lacks the view or holds a different type.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_44_ViewBinding implements Unbinder {
  private FrgQuestion_44 target;

  public FrgQuestion_44_ViewBinding(FrgQuestion_44 target, View source) {
    this.target = target;

    target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
    target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
    target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
  }

  @Override
  public void unbind() {
    FrgQuestion_44 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes any later unbind call fail the check above. An unbound
    // binding therefore can't be reused.
    this.target = null;

    // Clearing each field stops the fragment from holding views of a layout that is gone.
    target.edtText = null;
    target.txtSpeaker = null;
    target.audioWaveSeekBar = null;
    target.txtQuestion = null;
  }
}
