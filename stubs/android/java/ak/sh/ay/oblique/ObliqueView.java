/*
 * Stand-in for ObliqueView (ak.sh.ay.oblique, not served): a shape whose bottom edge slants,
 * filled with the base colour, or a left-to-right gradient when start and end colours are set.
 */
package ak.sh.ay.oblique;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ObliqueView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int baseColor = Color.GRAY;
    private int startColor = Color.TRANSPARENT;
    private int endColor = Color.TRANSPARENT;

    public ObliqueView(Context context) {
        this(context, null);
    }

    public ObliqueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseColor(int color) {
        baseColor = color;
        invalidate();
    }

    public void setStartColor(int color) {
        startColor = color;
        invalidate();
    }

    public void setEndColor(int color) {
        endColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        // The slant is fixed here, with the right edge ending at 70% of the height, and no XML
        // attributes are read; the library lets the slant and colours be set from layout
        // attributes.
        path.lineTo(w, h * 0.7f);
        path.lineTo(0, h);
        path.close();
        paint.setColor(baseColor);
        boolean gradient = startColor != Color.TRANSPARENT || endColor != Color.TRANSPARENT;
        paint.setShader(gradient ? new LinearGradient(0, 0, w, 0, startColor, endColor, Shader.TileMode.CLAMP) : null);
        canvas.drawPath(path, paint);
    }
}
