/*
 * Shows a long snackbar in the given parent with yellow text in AppController's light typeface,
 * centered.
 */
package com.lanvimex.sample;

import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.lanvimex.R;
import com.lanvimex.application.AppController;

public class SnackBar {

    private static Snackbar snackbar;

    public static void snackBar(final ViewGroup parent, final String message) {

        if (parent == null)
            return;

        // The Handler uses the calling thread's Looper, so the caller needs one; the snackbar is
        // made and shown on a later message.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.YELLOW);

                View sbView = snackbar.getView();

                // snackbar_text is the Material library's id for the message view.
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTypeface(AppController.IRANSansMobile_Light);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                } else {
                    textView.setGravity(Gravity.CENTER);
                }
                textView.setTextColor(Color.YELLOW);
                snackbar.show();

            }
        });

    }
}
