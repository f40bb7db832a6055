/*
 * Shows two kinds of modal dialog on an Activity and reports the user's choice through listener
 * interfaces. The placement method offers three level cards, and multiDialog shows a message with
 * a yes button and an optional no button. Both return without showing anything when the activity
 * is null or finishing. Each click runs the listener before dismissing, so a listener that throws
 * leaves the dialog open.
 */
package com.lanvimex.sample;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lanvimex.R;
import com.lanvimex.application.AppController;

public class ShowDialog {

    public interface Placement {
        void level1();

        void level2();

        void level3();
    }

    public interface MultiListener {
        void yes();

        void no();
    }

    public static void placement(Activity context, Placement placement) {

        // Showing a dialog on a finishing activity can throw BadTokenException, so the method
        // returns early instead.
        if (context == null || context.isFinishing()) return;
        // Each click handler dismisses the dialog it belongs to.
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_placement);
        // A back press closes the dialog without calling any Placement method.
        dialog.setCancelable(true);
        CardView level1 = (CardView) dialog.findViewById(R.id.card_level1);
        CardView level2 = (CardView) dialog.findViewById(R.id.card_level2);
        CardView level3 = (CardView) dialog.findViewById(R.id.card_level3);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txtTitle);
       // AppController.baseInfo and its config must be non-null when this dialog opens.
       txt_title.setText(AppController.baseInfo.config.desc_quiz_online);
        level1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placement.level1();
                dialog.dismiss();
            }
        });

        level2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placement.level2();
                dialog.dismiss();
            }
        });

        level3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placement.level3();
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    public static void multiDialog(Activity context, final String text, String yes, String no, boolean isShowNoButton, boolean isCancelable, final MultiListener multiListener) {
        if (context == null || context.isFinishing()) return;
        // Each click handler dismisses the dialog it belongs to.
        final Dialog dialog = new Dialog(context, R.style.MyLoadingDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_multi);
        // With isCancelable true, a back press dismisses the dialog and neither yes() nor no()
        // runs.
        dialog.setCancelable(isCancelable);
        TextView txtText = (TextView) dialog.findViewById(R.id.txtText);
        TextView txtNo = (TextView) dialog.findViewById(R.id.txtNo);
        TextView txtYes = (TextView) dialog.findViewById(R.id.txtYes);
        txtText.setText(text);
        if (isShowNoButton) {
            txtNo.setText(no);
        } else {
            // A GONE button cannot be tapped, so no() is reachable only when isShowNoButton is
            // true.
            txtNo.setVisibility(View.GONE);
        }
        txtYes.setText(yes);

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiListener.no();
                dialog.dismiss();
            }
        });

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiListener.yes();
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
