/*
 * Stand-in for WheelPicker (com.aigestudio.wheelpicker, not served): a vertical list of values
 * with the selected one in the middle row; dragging up or down moves the selection.
 */
package com.aigestudio.wheelpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint line = new Paint();
    private List<?> data = new ArrayList<>();
    private int position;
    private int downPosition;
    private float downY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * The library's WheelPicker reads its XML attributes, such as text size and colours. This stub
     * ignores attrs apart from passing them to View, so it always draws 18sp text, a fixed
     * indicator colour and five rows.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        line.setColor(Color.parseColor("#0f6fa2"));
        line.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setData(List<?> data) {
        this.data = data;
        position = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    /** Moves the selection to the given index (without an animation in this stand-in). */
    public void setSelectedItemPosition(int position, boolean animated) {
        this.position = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    private float rowHeight() {
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        int width = (int) (paint.getTextSize() * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float middle = getHeight() / 2f;
        float x = getWidth() / 2f;
        float textOffset = -(paint.descent() + paint.ascent()) / 2;
        int half = (int) (middle / row) + 1;
        for (int i = position - half; i <= position + half; i++) {
            if (i < 0 || i >= data.size()) continue;
            boolean current = i == position;
            paint.setColor(current ? Color.parseColor("#212121") : Color.parseColor("#9E9E9E"));
            paint.setFakeBoldText(current);
            canvas.drawText(String.valueOf(data.get(i)), x, middle + (i - position) * row + textOffset, paint);
        }
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, line);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, line);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = position;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Unlike the library's wheel, which scrolls smoothly and flings on release, this
                // stub jumps one row for each row height dragged. It stops at the row where the
                // finger lifts, with no momentum.
                setSelectedItemPosition(downPosition - Math.round((event.getY() - downY) / rowHeight()), false);
                break;
            default:
                break;
        }
        return true;
    }
}
