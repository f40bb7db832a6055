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

import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellShowOptions;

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
     * A rewarded ad, requested and shown as ActFreeGift does: playADS runs only for an ad watched
     * to its end. When no ad can be had or shown, a toast says so.
     */
    private static void playAd(final Activity activity, final Subscribe subscribe) {
        Tapsell.requestAd(activity, "YOUR_TAPSELL_ZONE_ID", new TapsellAdRequestOptions(), new TapsellAdRequestListener() {
            @Override
            public void onAdAvailable(String adId) {
                if (activity.isDestroyed())
                    return;
                TapsellShowOptions tapOptions = new TapsellShowOptions();
                tapOptions.setShowDialog(true);
                tapOptions.setRotationMode(1);
                Tapsell.showAd(activity, "YOUR_TAPSELL_ZONE_ID", adId, tapOptions, new TapsellAdShowListener() {
                    @Override
                    public void onError(String message) {
                        noAd(activity);
                    }

                    @Override
                    public void onRewarded(boolean completed) {
                        if (completed)
                            subscribe.playADS();
                    }
                });
            }

            @Override
            public void onError(String error) {
                noAd(activity);
            }
        });
    }

    private static void noAd(Activity activity) {
        if (!activity.isDestroyed())
            Toast.makeText(activity, "No ad is available now", Toast.LENGTH_SHORT).show();
    }
}
