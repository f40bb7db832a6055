package com.lanvimex.sample;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;

/**
 * A bottom tab shown by its icon alone: one drawable when idle, another when selected, and a small
 * red badge for waiting messages. The title names the tab but is not shown.
 */
public class OnlyIconItemView extends BaseTabItem {
    private final ImageView icon;
    private final TextView badge;
    private int defaultDrawable;
    private int checkedDrawable;
    private boolean checked;
    private String title = "";

    public OnlyIconItemView(Context context) {
        this(context, null);
    }

    public OnlyIconItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp = Math.round(getResources().getDisplayMetrics().density);
        icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(icon, new LayoutParams(28 * dp, 28 * dp, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(8 * dp);
        badge.setMinHeight(8 * dp);
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(Color.RED);
        dot.setCornerRadius(8 * dp);
        badge.setBackground(dot);
        badge.setVisibility(View.GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        badgeParams.leftMargin = 16 * dp;
        badgeParams.bottomMargin = 16 * dp;
        addView(badge, badgeParams);
    }

    public void initialize(int defaultDrawable, int checkedDrawable) {
        this.defaultDrawable = defaultDrawable;
        this.checkedDrawable = checkedDrawable;
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
    }

    public void setTitle(String title) {
        this.title = title;
        setContentDescription(title);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : defaultDrawable);
    }

    @Override
    public void setMessageNumber(int number) {
        badge.setText(number > 0 ? String.valueOf(number) : "");
        badge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHasMessage(boolean hasMessage) {
        badge.setText("");
        badge.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
    }
}
