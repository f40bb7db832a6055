/*
 * Rebuilds a clip path whenever the size changes, then clips all drawing to it in draw().
 */
package com.lanvimex.sample.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose bottom edge is an outward arc: its background and children are cut to that
 * shape.
 */
public class ArcLayout extends FrameLayout {
    private final Path clip = new Path();

    public ArcLayout(Context context) {
        super(context);
    }

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, with h = 200 the arc is 30. Both sides end at y = 170, and the control
        // point at y = 230 makes the curve's midpoint reach exactly y = 200, the bottom of the
        // view.
        float arc = h * 0.15f;
        clip.reset();
        clip.moveTo(0, 0);
        clip.lineTo(w, 0);
        clip.lineTo(w, h - arc);
        clip.quadTo(w / 2f, h + arc, 0, h - arc);
        clip.close();
    }

    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        // Before the first layout the path is empty, and the view is drawn without clipping.
        if (!clip.isEmpty())
            canvas.clipPath(clip);
        super.draw(canvas);
        // Restores the canvas so the clip does not affect anything drawn after this view.
        canvas.restoreToCount(save);
    }
}
