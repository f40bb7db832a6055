package com.lanvimex.sample;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

public class StatusColor {

    /**
     * Paints the status bar of the activity with the colour resource. A screen of its own passes
     * prepareWindow true, so its window is first set to draw the bar's background itself; the tabs
     * of an already prepared screen pass false. A null activity (a detached fragment) is ignored.
     */
    public static void setColor(Activity activity, @ColorRes int color, boolean prepareWindow) {
        if (activity == null) return;
        Window window = activity.getWindow();
        if (prepareWindow) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        window.setStatusBarColor(ContextCompat.getColor(activity, color));
    }
}
