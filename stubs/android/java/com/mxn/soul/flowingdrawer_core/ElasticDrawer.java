/*
 * Stand-in for FlowingDrawer's base (com.mxn.soul.flowingdrawer_core, not served), over androidx
 * DrawerLayout. Children as for a DrawerLayout: the content first, then the menu with a
 * layout_gravity (start/end/left/right).
 */
package com.mxn.soul.flowingdrawer_core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * No elastic, flowing edge is drawn in this stub: the menu slides as in a plain DrawerLayout.
 */
public abstract class ElasticDrawer extends DrawerLayout {

    public static final int STATE_CLOSED = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_OPEN = 2;

    /** The menu opens only from code. */
    public static final int TOUCH_MODE_NONE = 0;

    private OnDrawerStateChangeListener listener;
    private int state = STATE_CLOSED;

    public ElasticDrawer(Context context) {
        this(context, null);
    }

    public ElasticDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDrawerListener(new SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                if (listener != null) listener.onDrawerSlide(slideOffset, (int) (drawerView.getWidth() * slideOffset));
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                setState(STATE_OPEN);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                setState(STATE_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // Settling after a release also reports STATE_DRAGGING here, since this stub has
                // no opening or closing states.
                if (newState != STATE_IDLE) setState(STATE_DRAGGING);
            }
        });
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        if (old != newState && listener != null) {
            listener.onDrawerStateChange(old, newState);
        }
    }

    public void setOnDrawerStateChangeListener(OnDrawerStateChangeListener listener) {
        this.listener = listener;
    }

    /** TOUCH_MODE_NONE locks the menu against swipes; any other mode lets the user swipe it. */
    public void setTouchMode(int mode) {
        setDrawerLockMode(mode == TOUCH_MODE_NONE ? LOCK_MODE_LOCKED_CLOSED : LOCK_MODE_UNLOCKED);
    }

    public void openMenu(boolean animate) {
        View menu = menu();
        if (menu != null) openDrawer(menu, animate);
    }

    public void closeMenu(boolean animate) {
        View menu = menu();
        if (menu != null) closeDrawer(menu, animate);
    }

    private View menu() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY) return child;
        }
        return null;
    }

    public interface OnDrawerStateChangeListener {

        /** newState is STATE_CLOSED, STATE_DRAGGING (moving) or STATE_OPEN. */
        void onDrawerStateChange(int oldState, int newState);

        void onDrawerSlide(float openRatio, int offsetPixels);
    }
}
