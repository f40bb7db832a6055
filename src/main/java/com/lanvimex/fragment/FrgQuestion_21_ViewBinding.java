/*
 * Binds FrgQuestion_21's three view fields to the views with matching ids inside source and fails
 * if any view is missing or of another type. unbind sets the fields back to null and works only
 * once: it clears target first, so a second call throws IllegalStateException.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

import rm.com.audiowave.AudioWaveView;

public class FrgQuestion_21_ViewBinding implements Unbinder {
    private FrgQuestion_21 target;

    public FrgQuestion_21_ViewBinding(FrgQuestion_21 target, View source) {
        this.target = target;

        // The quoted field name goes into the error message when the view cannot be found or cast.
        target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
        target.txtSpeaker = Utils.findRequiredViewAsType(source, R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);
        target.audioWaveSeekBar = Utils.findRequiredViewAsType(source, R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_21 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcyMain = null;
        target.txtSpeaker = null;
        target.audioWaveSeekBar = null;
    }
}
