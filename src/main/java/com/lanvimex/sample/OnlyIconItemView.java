/*
 * A tab that adds a single centred ImageView. initialize supplies the two drawables, and
 * setChecked swaps between them.
 */
package com.lanvimex.sample;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * A bottom tab shown by its icon alone: one drawable when idle, another when selected. The title
 * names the tab but is not shown.
 */
public class OnlyIconItemView extends BaseTabItem {
    private final ImageView icon;
    private int defaultDrawable;
    private int checkedDrawable;
    private boolean checked;
    private String title = "";

    public OnlyIconItemView(Context context) {
        this(context, null);
    }

    public OnlyIconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The density is rounded to a whole number. At 2.75 this gives 3, so the icon is 84 px
        // rather than 77.
        int dp = Math.round(getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(28 * dp, 28 * dp, Gravity.CENTER));
    }

    public void initialize(int defaultDrawable, int checkedDrawable) {
        this.defaultDrawable = defaultDrawable;
        this.checkedDrawable = checkedDrawable;
        // Applies the current state at once, so calling setChecked before initialize still shows
        // the right drawable.
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
    }

    public void setTitle(String title) {
        this.title = title;
        // The title is used only as the accessibility description, not as visible text.
        setContentDescription(title);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
    }
}
