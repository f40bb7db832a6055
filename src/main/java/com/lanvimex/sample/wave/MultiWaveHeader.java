/*
 * Paints two offset sine waves that fill the bottom of the view. The second is drawn over the
 * first with stronger alpha, and both reuse one Path and one Paint.
 */
package com.lanvimex.sample.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A header decoration: two translucent white waves across the bottom of the view, over whatever
 * background the layout gives it.
 */
public class MultiWaveHeader extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public MultiWaveHeader(Context context) {
        super(context);
    }

    public MultiWaveHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWave(canvas, 0.75f, 0f, 0x55);
        drawWave(canvas, 0.82f, (float) Math.PI / 2, 0x88);
    }

    private void drawWave(Canvas canvas, float level, float phase, int alpha) {
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) return;
        // For h = 200 and level 0.75 the curve runs between 138 and 162, one full sine period
        // across the width. The second call's quarter-period phase shifts its crests.
        float amplitude = h * 0.06f;
        path.reset();
        path.moveTo(0, h);
        for (int x = 0; x <= w; x += 4)
            path.lineTo(x, h * level + amplitude * (float) Math.sin(2 * Math.PI * x / w + phase));
        // Closes the shape down the right edge and back along the bottom, so the area under the
        // curve is filled.
        path.lineTo(w, h);
        path.close();
        paint.setColor(Color.argb(alpha, 255, 255, 255));
        canvas.drawPath(path, paint);
    }
}
