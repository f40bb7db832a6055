/*
 * Builds a full-screen overlay that dims the activity, cuts a hole around a target view, shows a
 * help card above or below that hole and can pulse a dot at its centre. The Builder writes fields
 * straight into one instance, and show() schedules it on the main looper. After the delay the
 * overlay is added to the window's decor view and its usage id is stored in shared preferences.
 * onLayout and dispatchDraw both call measureFocus to recompute the hole from window coordinates.
 * dismiss removes the overlay, may then click the target, and notifies the listener.
 */
package com.lanvimex.sample.materialintro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.materialintro.animation.MaterialIntroListener;
import com.lanvimex.sample.materialintro.shape.Focus;
import com.lanvimex.sample.materialintro.shape.FocusGravity;
import com.lanvimex.sample.materialintro.shape.ShapeType;

/**
 * A one-time tutorial overlay: it dims the screen except for a lit circle or rectangle around a
 * target view and shows a line of help beside it. Each usage id is shown once; the ids already
 * shown are remembered in the "material_intro_preferences" file.
 */
public class MaterialIntroView extends FrameLayout {
    /**
     * Black at alpha 0xB0 of 0xFF, about 69% opaque, covering everything outside the lit area.
     */
    private static final int DIM = Color.argb(0xB0, 0, 0, 0);

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final RectF focus = new RectF();
    private final LinearLayout card;
    private final ImageView icon;
    private final TextView info;
    private final View dot;
    /**
     * 10dp in pixels, for example 20 at density 2. It sets the card's padding and corner radius,
     * the icon and dot sizes, and the gap around the target.
     */
    private final int padding;

    private View target;
    private String usageId;
    private MaterialIntroListener listener;
    private ShapeType shape = ShapeType.CIRCLE;
    private boolean dotAnimation;
    private boolean performClick;
    private boolean dismissOnTouch;
    private boolean dismissOnBackPress;
    private int delayMillis;

    public MaterialIntroView(Context context) {
        this(context, null);
    }

    public MaterialIntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
        // Lets requestFocus succeed once the overlay is attached, so the Back key reaches
        // dispatchKeyEvent.
        setFocusableInTouchMode(true);
        dimPaint.setColor(DIM);
        // With even-odd filling, the focus shape added inside the full rectangle becomes a hole,
        // which leaves the target undimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        float density = getResources().getDisplayMetrics().density;
        padding = Math.round(10 * density);

        card = new LinearLayout(context);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(2 * padding, padding, 2 * padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding);
        card.setBackground(background);
        icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_dialog_info);
        icon.setVisibility(GONE);
        card.addView(icon, new LinearLayout.LayoutParams(3 * padding, 3 * padding));
        info = new TextView(context);
        info.setTextColor(Color.rgb(0x21, 0x21, 0x21));
        info.setTextSize(15);
        info.setPadding(padding, 0, 0, 0);
        // Zero width with weight 1 gives the text all the width the icon leaves.
        card.addView(info, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        cardParams.leftMargin = cardParams.rightMargin = 2 * padding;
        addView(card, cardParams);

        dot = new View(context);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(Color.WHITE);
        dot.setBackground(round);
        dot.setVisibility(GONE);
        addView(dot, new LayoutParams(2 * padding, 2 * padding));
    }

    /**
     * Whether the tutorial with this usage id has been shown on this device.
     */
    private static boolean isDisplayed(Context context, String usageId) {
        // A null id never counts as shown and is never stored, so such an overlay appears on every
        // show.
        return usageId != null && prefs(context).getBoolean(usageId, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PreferencesHelper.MATERIAL_INTRO_PREF_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * After the delay, lays the overlay over the activity, unless its usage id was already shown
     * or the activity is closing.
     */
    private void show(final Activity activity) {
        if (isDisplayed(activity, usageId)) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked again after the delay. The activity may be closing, an earlier show may
                // already have attached this instance, or another overlay with the same id may
                // have been shown in the meantime.
                if (activity.isFinishing() || getParent() != null || isDisplayed(activity, usageId))
                    return;
                // The id is recorded before the overlay is added, so a later scheduled show for
                // the same id stops at the check above.
                if (usageId != null)
                    prefs(activity).edit().putBoolean(usageId, true).apply();
                ((ViewGroup) activity.getWindow().getDecorView()).addView(MaterialIntroView.this,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                requestFocus();
                if (dotAnimation) {
                    dot.setVisibility(VISIBLE);
                    // Scales the dot between 60% and 120% about its centre. Each way takes 700 ms
                    // and the animation reverses forever, so one swell and shrink lasts 1.4 s.
                    ScaleAnimation pulse = new ScaleAnimation(0.6f, 1.2f, 0.6f, 1.2f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    pulse.setDuration(700);
                    pulse.setRepeatMode(Animation.REVERSE);
                    pulse.setRepeatCount(Animation.INFINITE);
                    dot.startAnimation(pulse);
                }
            }
        }, delayMillis);
    }

    private void dismiss() {
        // Both touch and Back can call this. Once the overlay is removed, later calls do nothing,
        // so the target click and the listener fire once.
        if (getParent() == null) return;
        dot.clearAnimation();
        ((ViewGroup) getParent()).removeView(this);
        // The target is clicked after the overlay is removed, so its handler runs with the overlay
        // already gone.
        if (performClick && target != null)
            target.performClick();
        if (listener != null)
            listener.onUserClicked(usageId);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dismissOnTouch && event.getActionMasked() == MotionEvent.ACTION_UP)
            dismiss();
        // Consumes every touch, even with dismissOnTouch off, so nothing under the overlay
        // receives taps.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissOnBackPress && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismiss();
            // Both the down and the up of Back are consumed so the activity does not also handle
            // them; only the up dismisses.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Works out the lit area from where the target is now, relative to this overlay.
     */
    private void measureFocus() {
        focus.setEmpty();
        // A missing target, or one not yet laid out, leaves the focus empty. No hole is cut and
        // the card is centred.
        if (target == null || target.getWidth() == 0) return;
        int[] mine = new int[2];
        int[] theirs = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(theirs);
        // Both views report window coordinates, so the difference is the target's position inside
        // this overlay.
        float left = theirs[0] - mine[0], top = theirs[1] - mine[1];
        float cx = left + target.getWidth() / 2f, cy = top + target.getHeight() / 2f;
        if (shape == ShapeType.CIRCLE) {
            // The circle covers the target's smaller side plus padding. An 80x40 target with
            // padding 20 gets radius 40 around its centre.
            float radius = Math.min(target.getWidth(), target.getHeight()) / 2f + padding;
            focus.set(cx - radius, cy - radius, cx + radius, cy + radius);
        } else {
            // The rectangle is the target's bounds grown by padding on every side; dispatchDraw
            // rounds its corners by padding.
            focus.set(left - padding, top - padding, left + target.getWidth() + padding,
                    top + target.getHeight() + padding);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        measureFocus();
        if (focus.isEmpty()) {
            // The card is only ever moved vertically; its sides come from the margins set in the
            // constructor.
            card.setY((getHeight() - card.getHeight()) / 2f);
            return;
        }
        // The help goes on the roomier side of the lit area.
        if (focus.centerY() < getHeight() / 2f)
            card.setY(focus.bottom + padding);
        else
            card.setY(focus.top - padding - card.getHeight());
        // The dot is centred on the lit area, for the circle and the rectangle alike.
        dot.setX(focus.centerX() - dot.getWidth() / 2f);
        dot.setY(focus.centerY() - dot.getHeight() / 2f);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Recomputed on every draw, not only in layout, so the hole follows a target that moves
        // while this overlay is not laid out again.
        measureFocus();
        dimPath.reset();
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (!focus.isEmpty()) {
            if (shape == ShapeType.CIRCLE)
                dimPath.addOval(focus, Path.Direction.CW);
            else
                dimPath.addRoundRect(focus, padding, padding, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        // Children draw after the dim path, so the card and dot sit above the dimmed layer.
        super.dispatchDraw(canvas);
    }

    /**
     * Writes straight into the private fields of one overlay created up front. Call the setters
     * before show, which schedules that same instance.
     */
    public static class Builder {
        private final Activity activity;
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new MaterialIntroView(activity);
        }

        public Builder enableIcon(boolean enable) {
            view.icon.setVisibility(enable ? VISIBLE : GONE);
            return this;
        }

        public Builder enableDotAnimation(boolean enable) {
            view.dotAnimation = enable;
            return this;
        }

        /**
         * CENTER, the one gravity, centres the lit area on the target.
         */
        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        /**
         * MINIMUM, the one focus type, fits the lit area to the target's smaller side.
         */
        public Builder setFocusType(Focus focusType) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        /**
         * Whether closing the overlay also clicks its target.
         */
        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder setInfoText(String text) {
            view.info.setText(text);
            return this;
        }

        public Builder setShape(ShapeType shape) {
            view.shape = shape;
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismissOnBackPress) {
            view.dismissOnBackPress = dismissOnBackPress;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        /**
         * Returns the overlay even when its id was already shown and it will never be attached.
         */
        public MaterialIntroView show() {
            view.show(activity);
            return view;
        }
    }
}
