package com.lanvimex.sample;

import android.content.Context;

public class UnitUtils {

    /**
     * Converts density-independent pixels to pixels of the given context's screen, rounded.
     */
    public static int dpToPx(int dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
