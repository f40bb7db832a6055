/*
 * Looks up the list and both image views when binding and sets them to null on unbind, so the
 * fragment stops referencing the old view tree.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_11_ViewBinding implements Unbinder {
    private FrgQuestion_11 target;

    public FrgQuestion_11_ViewBinding(FrgQuestion_11 target, View source) {
        this.target = target;

        // Each required lookup throws when the id is absent or the view has another type, so a
        // layout missing any of the three views fails at bind time.
        target.rcyMain = Utils.findRequiredViewAsType(source, R.id.rcyMain, "field 'rcyMain'", RecyclerView.class);
        target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
        target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_11 target = this.target;
        // Calling unbind twice throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcyMain = null;
        target.imgTitleBlur = null;
        target.imgTitle = null;
    }
}
