/*
 * Shows a full-width loading dialog that cannot be cancelled and removes it again; startLoading
 * and finishLoading share the static dialog field.
 */
package com.lanvimex.sample;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.lanvimex.R;

/**
 * Only one loading dialog is kept. Each start closes the one before, so finishLoading closes the
 * one that shows.
 */
public class ShowLoading {
    private static Dialog dialog;

    public static void startLoading(final Activity ACTIVITY) {

        if (ACTIVITY == null)
            return;

        // A finishing activity gets no dialog; then the dialog already in the field stays, and
        // finishLoading acts on it.
        if (ACTIVITY.isFinishing())
            return;


        finishLoading();
        dialog = new Dialog(ACTIVITY, R.style.MyLoadingDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();

        if (window != null) {

            // Copying the window's own attributes first keeps everything but width and height as
            // the dialog style set them.
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(lp);
        }

        dialog.show();

    }

    public static void finishLoading() {

        if (dialog == null)
            return;

        // A dialog that has already closed is left alone, so repeated calls do nothing.
        if (!dialog.isShowing())
            return;

        dialog.dismiss();
    }
}
