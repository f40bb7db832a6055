/*
 * Answers two screen questions for callers. One is a value of 3 or 2, chosen by the
 * configuration's screen-size bucket. The other is the display's pixel height and width, taken
 * from AppController.screenSize whenever that is set.
 */
package com.lanvimex.sample;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.lanvimex.application.AppController;

public class ScreenSize {
    public static int getScreenModelVideo(Context context) {
        if (context == null) return 2;
        int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge buckets give 3, while every other bucket and a null context give 2.
        if (screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return 3;
        } else {
            return 2;
        }

    }

    public static int[] getScreenSize(Activity context) {
        int[] size = new int[2];
        if (AppController.screenSize != null) {
            return AppController.screenSize;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Height goes in index 0 and width in index 1. The measured array is not stored in
            // AppController.screenSize, so each call without a cached value measures again.
            size[0] = displayMetrics.heightPixels;
            size[1] = displayMetrics.widthPixels;
        }
        return size;
    }
}
