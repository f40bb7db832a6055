/*
 * A ButterKnife binder that copies FrgQuestion_15's grid and question text views out of the
 * inflated layout and sets them to null on unbind. A missing or wrongly typed view makes the
 * constructor throw.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_15_ViewBinding implements Unbinder {
    private FrgQuestion_15 target;

    public FrgQuestion_15_ViewBinding(FrgQuestion_15 target, View source) {
        this.target = target;

        target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_15 target = this.target;
        // A second unbind throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcyMain = null;
        target.txtQuestion = null;
    }
}
