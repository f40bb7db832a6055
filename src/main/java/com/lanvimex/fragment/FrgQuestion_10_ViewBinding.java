/*
 * Fills the fragment's two view fields from an inflated layout and clears them again on unbind.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_10_ViewBinding implements Unbinder {
    private FrgQuestion_10 target;

    public FrgQuestion_10_ViewBinding(FrgQuestion_10 target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, so a layout
        // lacking either view fails at bind time.
        target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_10 target = this.target;
        // A second unbind throws, because the first call has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcyMain = null;
        target.txtQuestion = null;
    }
}
