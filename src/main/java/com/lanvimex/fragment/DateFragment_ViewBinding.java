/*
 * Fills DateFragment's four view fields by looking up their ids in the inflated layout, and unbind
 * sets them back to null.
 */
package com.lanvimex.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aigestudio.wheelpicker.WheelPicker;
import com.lanvimex.R;

public class DateFragment_ViewBinding implements Unbinder {
    private DateFragment target;

    @UiThread
    public DateFragment_ViewBinding(DateFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not a WheelPicker, so a
        // layout change fails here at bind time.
        target.wheelYear = Utils.findRequiredViewAsType(source, R.id.wheelYear, "field 'wheelYear'", WheelPicker.class);
        target.wheelMonth = Utils.findRequiredViewAsType(source, R.id.wheelMonth, "field 'wheelMonth'", WheelPicker.class);
        target.wheelDay = Utils.findRequiredViewAsType(source, R.id.wheelDay, "field 'wheelDay'", WheelPicker.class);
        target.crdSet = Utils.findRequiredViewAsType(source, R.id.crdSet, "field 'crdSet'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DateFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call hit the check above and throw.
        this.target = null;

        target.wheelYear = null;
        target.wheelMonth = null;
        target.wheelDay = null;
        target.crdSet = null;
    }
}
