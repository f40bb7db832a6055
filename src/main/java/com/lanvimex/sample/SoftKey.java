/*
 * A helper that closes the soft keyboard by using the window token of the focused view, or of the
 * whole window.
 */
package com.lanvimex.sample;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftKey {

    /**
     * Closes the on-screen keyboard of the activity, whichever view has the focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still provides the window's token.
        if (view == null)
            view = activity.getWindow().getDecorView();
        // The lookup of the input method service may return null, in which case nothing is done.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
