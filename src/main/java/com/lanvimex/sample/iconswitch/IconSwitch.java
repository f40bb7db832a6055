/*
 * Draws a pill-shaped two-position switch and flips it on tap. setChecked stores the side and
 * invalidates, and onDraw reads that one field to pick the track colour and the thumb position.
 * performClick toggles through setChecked and only then reports the new side to the listener.
 */
package com.lanvimex.sample.iconswitch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A two-position switch: a rounded track with a round thumb on its left or right side. A tap
 * moves the thumb to the other side and tells the listener the new side; setChecked only moves it.
 */
public class IconSwitch extends View {

    public enum Checked {
        LEFT, RIGHT;

        public Checked toggle() {
            return this == LEFT ? RIGHT : LEFT;
        }
    }

    public interface CheckedChangeListener {
        void onCheckChanged(Checked current);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private Checked checked = Checked.LEFT;
    private CheckedChangeListener listener;

    public IconSwitch(Context context) {
        this(context, null);
    }

    public IconSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A clickable view receives taps through performClick, the only path that both toggles and
        // notifies.
        setClickable(true);
    }

    public void setChecked(Checked checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The click listener and the accessibility event run first; the toggle and the callback
        // follow.
        super.performClick();
        setChecked(checked.toggle());
        if (listener != null)
            listener.onCheckChanged(checked);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        // The track's ends are half circles of radius h/2. For a 120x40 view the thumb has radius
        // 16, centred at x 20 on LEFT and at x 100 on RIGHT.
        float radius = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(checked == Checked.LEFT ? Color.rgb(0x75, 0x75, 0x75) : Color.rgb(0x2E, 0x7D, 0xD1));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        float cx = checked == Checked.LEFT ? radius : w - radius;
        canvas.drawCircle(cx, radius, radius * 0.8f, paint);
    }
}
