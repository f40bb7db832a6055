/*
 * Connects the five view fields of FrgQuestion_18 to views in the inflated layout and clears them
 * again. The constructor looks up each view by id and type and assigns it into the fragment, and
 * unbind nulls those same fields. FrgQuestion_18 calls ButterKnife.bind in onViewCreated, so this
 * lookup happens before any of the fields are used.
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

public class FrgQuestion_18_ViewBinding implements Unbinder {
    private FrgQuestion_18 target;

    public FrgQuestion_18_ViewBinding(FrgQuestion_18 target, View source) {
        this.target = target;

        // Each lookup is a required one, so a missing view or a view of the wrong type fails when
        // binding rather than later.
        target.txtSpeaker = Utils.findRequiredViewAsType(source,
                R.id.txtSpeaker, "field 'txtSpeaker'", TextView.class);

        target.txtAnswerWord = Utils.findRequiredViewAsType(source,
                R.id.txtAnswerWord, "field 'txtAnswerWord'", TextView.class);

        target.audioWaveSeekBar = Utils.findRequiredViewAsType(source,
                R.id.audioWaveSeekBar, "field 'audioWaveSeekBar'", AudioWaveView.class);

        target.rcyQuestionWord = Utils.findRequiredViewAsType(source,
                R.id.rcyQuestionWord, "field 'rcyQuestionWord'", RecyclerView.class);

        target.cardHelp = Utils.findRequiredViewAsType(source,
                R.id.cardHelp, "field 'cardHelp'", CardView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_18 target = this.target;
        // A second unbind call finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.txtSpeaker = null;
        target.txtAnswerWord = null;
        target.audioWaveSeekBar = null;
        target.rcyQuestionWord = null;
        target.cardHelp = null;
    }
}
