/*
 * A custom view that draws itself entirely in onDraw, centred in its padded area. setChecked is
 * the only way to change its state, and it requests a redraw only when the state really changes.
 */
package com.lanvimex.sample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round check box: an empty ring when unchecked, a filled green circle with a white tick when
 * checked.
 */
public class CircleCheckBox extends View {
    /**
     * One Paint is reused for every shape, so each branch of onDraw must set its own style and
     * colour before drawing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();
    private boolean checked;

    public CircleCheckBox(Context context) {
        super(context);
    }

    public CircleCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChecked(boolean checked) {
        if (this.checked == checked) return;
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller padded side, so the circle stays round in a view that isn't square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) return;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // For example, a 48×48 view without padding gives a stroke of 4 and a radius of 22. The
        // ring is then drawn centred on 22 and fills the view to its edge.
        float stroke = Math.max(2f, size / 12f);
        float radius = size / 2f - stroke / 2f;
        paint.setStrokeWidth(stroke);
        if (checked) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x2E, 0x9E, 0x4F));
            // Widening the radius by half a stroke makes the filled disc cover the same outer edge
            // as the ring.
            canvas.drawCircle(cx, cy, radius + stroke / 2f, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(Color.WHITE);
            // The tick path is reused across draws, so it must be reset first or the old segments
            // would pile up.
            tick.reset();
            tick.moveTo(cx - radius * 0.45f, cy);
            tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
            tick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
            canvas.drawPath(tick, paint);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
