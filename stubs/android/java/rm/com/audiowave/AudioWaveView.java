/*
 * Stand-in for audiowave-progressbar's view (rm.com.audiowave, not served): draws the given bytes
 * as bars, the played part (progress 0..100) darker; touching or dragging it seeks.
 * (rm/com/audiowave/R.java is the first commit's and is not read here.)
 */
package rm.com.audiowave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AudioWaveView extends View {

    private final Paint played = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rest = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float chunkWidth;
    private final float chunkSpacing;
    private byte[] data = new byte[0];
    private float progress;
    private OnProgressListener listener;

    public AudioWaveView(Context context) {
        this(context, null);
    }

    /**
     * Layout attributes are ignored here, so bar width, spacing and both colours are fixed,
     * whereas the library reads such settings from XML.
     */
    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        chunkWidth = 3 * density;
        chunkSpacing = 2 * density;
        played.setColor(Color.parseColor("#0f6fa2"));
        rest.setColor(Color.parseColor("#B0C9D8"));
    }

    public void setScaledData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
        if (listener != null) listener.onProgressChanged(this.progress, false);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int chunks = (int) (getWidth() / (chunkWidth + chunkSpacing));
        if (chunks == 0) {
            return;
        }
        float middle = getHeight() / 2f;
        float minHalf = chunkWidth / 2;
        float playedX = getWidth() * progress / 100;
        for (int i = 0; i < chunks; i++) {
            int value = data.length == 0 ? 0 : Math.abs(data[i * data.length / chunks]);
            float half = Math.max(minHalf, middle * value / 128f);
            float left = i * (chunkWidth + chunkSpacing);
            canvas.drawRoundRect(left, middle - half, left + chunkWidth, middle + half, minHalf, minHalf, left < playedX ? played : rest);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        float touched = Math.max(0, Math.min(100, event.getX() * 100 / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTracking(progress);
                break;
            case MotionEvent.ACTION_MOVE:
                progress = touched;
                invalidate();
                if (listener != null) listener.onProgressChanged(progress, true);
                break;
            case MotionEvent.ACTION_UP:
                progress = touched;
                invalidate();
                if (listener != null) listener.onStopTracking(progress);
                break;
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTracking(progress);
                break;
            default:
                break;
        }
        return true;
    }
}
