/*
 * A ButterKnife binder that copies FrgQuestion_14's three views out of the inflated layout into
 * its fields and sets them to null on unbind. findRequiredViewAsType throws if an id is missing or
 * the view has the wrong type.
 */
package com.lanvimex.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class FrgQuestion_14_ViewBinding implements Unbinder {
    private FrgQuestion_14 target;

    public FrgQuestion_14_ViewBinding(FrgQuestion_14 target, View source) {
        this.target = target;

        target.imgTitleBlur = Utils.findRequiredViewAsType(source, R.id.imgTitleBlur, "field 'imgTitleBlur'", ImageView.class);
        target.imgTitle = Utils.findRequiredViewAsType(source, R.id.imgTitle, "field 'imgTitle'", ImageView.class);
        target.edtText = Utils.findRequiredViewAsType(source, R.id.edtText, "field 'edtText'", EditText.class);
    }

    @Override
    public void unbind() {
        FrgQuestion_14 target = this.target;
        // target is nulled on the first unbind, so calling unbind a second time throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgTitleBlur = null;
        target.imgTitle = null;
        target.edtText = null;
    }
}
