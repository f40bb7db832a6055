/* Stand-in for Speech's progress view (net.gotev.speech.ui, not served): five plain bars. */
package net.gotev.speech.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SpeechProgressView extends View {

    private static final float[] HEIGHTS = {0.4f, 0.7f, 1f, 0.7f, 0.4f};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeechProgressView(Context context) {
        this(context, null);
    }

    public SpeechProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#0f6fa2"));
    }

    /**
     * Bars keep fixed heights and one colour here; the library's view animates them with the
     * speech level.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float slot = getWidth() / (float) HEIGHTS.length;
        for (int i = 0; i < HEIGHTS.length; i++) {
            float half = getHeight() * HEIGHTS[i] / 2;
            float cx = slot * (i + 0.5f);
            canvas.drawRoundRect(cx - slot / 4, getHeight() / 2f - half, cx + slot / 4, getHeight() / 2f + half, slot / 4, slot / 4, paint);
        }
    }
}
