/*
 * Connects FrgQuestion_17's four view fields (the answer text, the word grid, and the plain and
 * blurred title images) to views found by id in its layout, and clears them again on unbind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_17_ViewBinding implements Unbinder {
    private FrgQuestion_17 target;

    public FrgQuestion_17_ViewBinding(FrgQuestion_17 target, View source) {
        this.target = target;

        // A missing id or a view of another class makes the lookup throw, so binding fails at once
        // instead of leaving a field null.
        target.txtAnswerWord = Utils.findRequiredViewAsType(source, R.id.txtAnswerWord, "field 'txtAnswerWord'", TextView.class);
        target.rcyQuestionWord = Utils.findRequiredViewAsType(source, R.id.rcyQuestionWord, "field 'rcyQuestionWord'", RecyclerView.class);
        target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
        target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_17 target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtAnswerWord = null;
        target.rcyQuestionWord = null;
        target.imgTitleBlur = null;
        target.imgTitle = null;
    }
}
