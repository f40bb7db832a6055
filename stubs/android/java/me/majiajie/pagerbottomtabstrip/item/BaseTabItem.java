/*
 * Stand-in for pager-bottom-tab-strip's tab item (me.majiajie.pagerbottomtabstrip.item, not
 * served): a view in the bar that the controller checks and unchecks.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseTabItem extends FrameLayout {

    public BaseTabItem(Context context) {
        this(context, null);
    }

    public BaseTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the item as the selected tab or not. */
    public abstract void setChecked(boolean checked);
}
