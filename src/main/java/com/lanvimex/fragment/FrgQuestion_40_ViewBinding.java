/*
 * Butter Knife binding for FrgQuestion_40. The constructor finds the four views by id in the
 * inflated layout and stores them in the fragment's fields, and unbind() sets those fields back to
 * null.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_40_ViewBinding implements Unbinder {
    private FrgQuestion_40 target;

    public FrgQuestion_40_ViewBinding(FrgQuestion_40 target, View source) {
        this.target = target;

        target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
        target.cardClear = Utils.findRequiredViewAsType(source, R.id.cardClear, "field 'cardClear'", CardView.class);
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_40 target = this.target;
        // A second unbind finds target already null and throws, so bindings can be cleared only
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcyMain = null;
        target.cardClear = null;
        target.txtQuestion = null;
        target.imageView = null;
    }
}
