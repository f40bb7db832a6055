/*
 * Measures a RecyclerView whose height follows its content up to a fixed cap, while its width is
 * measured as the parent asks.
 */
package com.lanvimex.sample;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewMaxHeight extends RecyclerView {

    public RecyclerViewMaxHeight(Context context) {
        super(context);
    }

    public RecyclerViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is discarded. AT_MOST with the pixel value returned by
        // UnitUtils.dpToPx(240, ...) lets the list shrink to fit its items but never grow past
        // that value.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(UnitUtils.dpToPx(240, getContext()), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightMeasureSpec);
    }

}
