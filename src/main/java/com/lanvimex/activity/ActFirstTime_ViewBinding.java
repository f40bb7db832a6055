/*
 * Finds each of ActFirstTime's seven bound views by id and stores it in the matching field, and
 * clears them again. The one-argument constructor searches the activity window's decor view, the
 * other a given view. A missing id or wrong view type makes the lookup fail, naming the quoted
 * field.
 */
package com.lanvimex.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvimex.R;

public class ActFirstTime_ViewBinding implements Unbinder {
    private ActFirstTime target;

    public ActFirstTime_ViewBinding(ActFirstTime target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActFirstTime_ViewBinding(ActFirstTime target, View source) {
        this.target = target;

        target.imgLogo1 = Utils.findRequiredViewAsType(source, R.id.imgLogo1, "field 'imgLogo1'", ImageView.class);
        target.imgLogo2 = Utils.findRequiredViewAsType(source, R.id.imgLogo2, "field 'imgLogo2'", ImageView.class);
        target.imgLogo3 = Utils.findRequiredViewAsType(source, R.id.imgLogo3, "field 'imgLogo3'", ImageView.class);
        target.imgLogo4 = Utils.findRequiredViewAsType(source, R.id.imgLogo4, "field 'imgLogo4'", ImageView.class);
        target.imgLogo5 = Utils.findRequiredViewAsType(source, R.id.imgLogo5, "field 'imgLogo5'", ImageView.class);
        target.imgLogo6 = Utils.findRequiredViewAsType(source, R.id.imgLogo6, "field 'imgLogo6'", ImageView.class);
        target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ActFirstTime target = this.target;
        // unbind works only once: target is cleared first, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views.
        target.imgLogo1 = null;
        target.imgLogo2 = null;
        target.imgLogo3 = null;
        target.imgLogo4 = null;
        target.imgLogo5 = null;
        target.imgLogo6 = null;
        target.txtTitle = null;
    }
}
