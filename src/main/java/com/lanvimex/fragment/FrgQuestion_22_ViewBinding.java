/*
 * Binds FrgQuestion_22's list and question text fields to the views with matching ids in source
 * and fails on a missing or mistyped view. unbind sets them to null and throws
 * IllegalStateException if called again.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_22_ViewBinding implements Unbinder {
    private FrgQuestion_22 target;

    public FrgQuestion_22_ViewBinding(FrgQuestion_22 target, View source) {
        this.target = target;

        target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_22 target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind call finds null and throws.
        this.target = null;

        target.rcyMain = null;
        target.txtQuestion = null;
    }
}
