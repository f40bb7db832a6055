/*
 * Shows an error with close and retry choices, either inside a view already in the screen or as a
 * dialog built from the error_view layout, and reports the choice to an Interface listener through
 * WhichClick with a MethodClick value. The instance keeps the listener in a field that every
 * showError call overwrites. A static helper also shows a long yellow centered snackbar.
 */
package com.lanvimex.sample;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.enums.MethodClick;
import com.lanvimex.enums.ServiceName;
import com.lanvimex.interfaces.Interface;

public class ShowError {
    /**
     * Holds the last snackbar made by snackBar; each call replaces it.
     */
    private static Snackbar snackbar;

    /**
     * Click handlers read this field at click time, so the listener from the latest showError call
     * on this instance gets the clicks, even for an error shown earlier.
     */
    private Interface anInterface;


    /**
     * VIEW must contain views with the ids incError, txtClose, txtTitle and txtTry; the error area
     * is shown in place rather than in a dialog.
     */
    public void showError(final View VIEW, final String ERROR_MESSAGE, final ServiceName requestMethod, final Interface ANINTERFACE) {

        if (VIEW == null)
            return;

        this.anInterface = ANINTERFACE;

        final View incError = VIEW.findViewById(R.id.incError);
        final TextView txtClose = (TextView) VIEW.findViewById(R.id.txtClose);
        final TextView txtTitle = (TextView) VIEW.findViewById(R.id.txtTitle);
        final TextView txtTry = (TextView) VIEW.findViewById(R.id.txtTry);

        incError.setVisibility(View.VISIBLE);

        txtTitle.setText(ERROR_MESSAGE);

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close reports first and then hides the area.
                anInterface.WhichClick(MethodClick.CloseError, requestMethod);
                incError.setVisibility(View.GONE);
            }
        });

        txtTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the area before reporting, so if the listener shows the error again
                // in the same view, it stays visible.
                incError.setVisibility(View.GONE);
                anInterface.WhichClick(MethodClick.Error, requestMethod);
            }
        });
    }

    /**
     * The activity is cast to Interface, so it must implement it or the cast throws
     * ClassCastException; TYPE_GRAVITY is a Gravity value, for example Gravity.BOTTOM, that places
     * the dialog.
     */
    public void showError(final Activity ACTIVITY, final boolean CANCEL_ABLE, final int TYPE_GRAVITY, final String ERROR_MESSAGE, final ServiceName requestMethod) {

        if (ACTIVITY == null)
            return;

        // A finishing activity gets no dialog, so none is attached to a window that is being torn
        // down.
        if (ACTIVITY.isFinishing())
            return;

        anInterface = (Interface) ACTIVITY;

        final Dialog dialog = new Dialog(ACTIVITY);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_view);
        dialog.setCancelable(CANCEL_ABLE);

        final TextView txtClose = (TextView) dialog.findViewById(R.id.txtClose);
        final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        final TextView txtTry = (TextView) dialog.findViewById(R.id.txtTry);

        txtTitle.setText(ERROR_MESSAGE);

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anInterface.WhichClick(MethodClick.CloseError, requestMethod);
                dialog.dismiss();
            }
        });

        txtTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anInterface.WhichClick(MethodClick.Error, requestMethod);
                dialog.dismiss();
            }
        });

        // The window can be null, so layout is set only when it exists: full width, with height
        // that wraps the content.
        Window window = dialog.getWindow();

        if (window != null) {
            window.setGravity(TYPE_GRAVITY);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        dialog.show();

    }

    /**
     * Fixed-message variant: the dialog cannot be cancelled, sits at the bottom, and close only
     * dismisses it without telling the listener; retry calls the one-argument WhichClick.
     */
    public void showError(final Activity activity, final Interface ANINTERFACE) {

        if (activity == null)
            return;

        if (activity.isFinishing())
            return;

        anInterface = ANINTERFACE;

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.error_view);
        dialog.setCancelable(false);

        final TextView txtClose = (TextView) dialog.findViewById(R.id.txtClose);
        final TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        final TextView txtTry = (TextView) dialog.findViewById(R.id.txtTry);

        txtTitle.setText(ErrorMessage.NoDownloadImage);

        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txtTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anInterface.WhichClick(MethodClick.Error);
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();

        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        }

        dialog.show();

    }


    /**
     * The Handler is bound to the calling thread's Looper, so this must be called on a thread that
     * has one; the snackbar is built on a later message.
     */
    public static void snackBar(final ViewGroup parent, final String msg) {

        if (parent == null)
            return;

        new Handler().post(new Runnable() {
            @Override
            public void run() {

                snackbar = Snackbar.make(parent, msg, Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.YELLOW);

                View sbView = snackbar.getView();

                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTypeface(AppController.IRANSansMobile_Light);
                // setTextAlignment exists only from API 17, so older devices center the text with
                // gravity.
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


    /**
     * Message texts for these dialogs; of these, this file uses only NoDownloadImage.
     */
    public class ErrorMessage {
        public static final String NoDownloadImage = "دانلود عکس به مشکل مواجه شد";

        public static final String NoInternet = "اتصال اینترنت خود را چک کنید";
        public static final String NoDeviceRegister = "دستگاه شما ثبت نشد!";
    }
}
