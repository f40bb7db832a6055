/*
 * Stand-in for MultiStateSwitch (com.davidmiguel.multistateswitch, not served): a bar of text
 * states, one selected; a tap on another state selects it and tells the listeners.
 */
package com.davidmiguel.multistateswitch;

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

public class MultiStateSwitch extends View {

    private final List<State> states = new ArrayList<>();
    private final List<StateListener> listeners = new ArrayList<>();
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumb = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selected;

    public MultiStateSwitch(Context context) {
        this(context, null);
    }

    public MultiStateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.parseColor("#D6D6D6"));
        thumb.setColor(Color.WHITE);
        text.setColor(Color.parseColor("#333333"));
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void addStatesFromStrings(List<String> texts) {
        for (String s : texts) {
            states.add(new State(s));
        }
        invalidate();
    }

    public void addStateListener(StateListener listener) {
        listeners.add(listener);
    }

    /** Selects a state without telling the listeners (only a tap does). */
    public void selectState(int index) {
        if (index >= 0 && index < states.size()) {
            selected = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (text.getTextSize() * 2.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, track);
        if (states.isEmpty()) {
            return;
        }
        float width = getWidth() / (float) states.size();
        float inset = getHeight() / 10f;
        canvas.drawRoundRect(selected * width + inset, inset, (selected + 1) * width - inset, getHeight() - inset, radius, radius, thumb);
        float baseline = getHeight() / 2f - (text.descent() + text.ascent()) / 2;
        for (int i = 0; i < states.size(); i++) {
            text.setFakeBoldText(i == selected);
            canvas.drawText(states.get(i).text, width * (i + 0.5f), baseline, text);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (states.isEmpty() || !isEnabled()) {
            return false;
        }
        int index = Math.min(states.size() - 1, Math.max(0, (int) (event.getX() * states.size() / getWidth())));
        if (event.getActionMasked() == MotionEvent.ACTION_UP && index != selected) {
            selectState(index);
            for (StateListener listener : new ArrayList<>(listeners)) {
                listener.onStateSelected(index, states.get(index));
            }
        }
        return true;
    }
}
