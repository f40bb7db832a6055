package com.lanvimex.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lanvimex.R;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

/**
 * The stored log-in (pref Token, written by the log-in screen with CustomerKey and MobileNumber),
 * the device key (pref DeviceKey, written by ActStart) and the dialog shown when diamonds or coins
 * run out.
 */
public class Authorization {

    public interface Subscribe {
        void goToMarket();

        void onFreeDiamond();

        void playADS();

        void onFinish();
    }

    public static String getDeviceKey(Context context) {
        return PreferencesHelper.readFromPreferences(context, PreferenceName.DeviceKey, "");
    }

    public static boolean isLogin(Context context) {
        return !PreferencesHelper.readFromPreferences(context, PreferenceName.Token, "").equals("");
    }

    /**
     * cancelable: back or a tap outside closes it (onFinish). diamond: offers the diamond store
     * (ActSubscribeMarket, then goToMarket) and the free diamond (ActFreeGift, then
     * onFreeDiamond). ads: offers an ad, and playADS once it was watched. Close always calls
     * onFinish.
     */
    public static void showSubscriptionDialog(final Activity activity, boolean cancelable, boolean diamond,
                                              boolean ads, final Subscribe subscribe) {
        if (activity == null || activity.isFinishing()) return;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_subscription);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                subscribe.onFinish();
            }
        });

        View crdMarket = dialog.findViewById(R.id.crdMarket);
        View crdFreeDiamond = dialog.findViewById(R.id.crdFreeDiamond);
        View crdAds = dialog.findViewById(R.id.crdAds);
        crdMarket.setVisibility(diamond ? View.VISIBLE : View.GONE);
        crdFreeDiamond.setVisibility(diamond ? View.VISIBLE : View.GONE);
        crdAds.setVisibility(ads ? View.VISIBLE : View.GONE);

        crdMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(screen(activity, "ActSubscribeMarket"));
                subscribe.goToMarket();
            }
        });
        crdFreeDiamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivity(screen(activity, "ActFreeGift"));
                subscribe.onFreeDiamond();
            }
        });
        crdAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                playAd(activity, subscribe);
            }
        });
        dialog.findViewById(R.id.txtClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                subscribe.onFinish();
            }
        });
        dialog.show();
    }

    private static Intent screen(Activity activity, String name) {
        return new Intent().setClassName(activity, "com.lanvimex.activity." + name);
    }

    /**
     * A rewarded ad: playADS runs only for an ad watched to its end. No ad service is on the
     * build, so no ad is available.
     */
    private static void playAd(Activity activity, Subscribe subscribe) {
        Toast.makeText(activity, "No ad is available now", Toast.LENGTH_SHORT).show();
    }
}
