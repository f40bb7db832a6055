/*
 * Binds ActStart's six view fields by id from a root view and clears them again on unbind.
 */
package com.lanvimex.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActStart_ViewBinding implements Unbinder {
    private ActStart target;

    public ActStart_ViewBinding(ActStart target) {
        // Uses the window's decor view as root, so it must run after the layout is set.
        this(target, target.getWindow().getDecorView());
    }

    public ActStart_ViewBinding(ActStart target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted field name appears in that error.
        target.imgMain = Utils.findRequiredViewAsType(source, R.id.imgMain, "field 'imgMain'", ImageView.class);
        target.imgParent = Utils.findRequiredViewAsType(source, R.id.imgParent, "field 'imgParent'", ImageView.class);
        target.txtVersion = Utils.findRequiredViewAsType(source, R.id.txtVersion, "field 'txtVersion'", TextView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
        target.linloading = Utils.findRequiredViewAsType(source, R.id.linloading, "field 'linloading'", ViewGroup.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ActStart target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to its views.
        target.imgMain = null;
        target.imgParent = null;
        target.txtVersion = null;
        target.txtTitle = null;
        target.linloading = null;
        target.progressBar = null;
    }
}
