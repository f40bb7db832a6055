package com.lanvimex.sample.myUtils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the device tells about itself, for registering it with the server.
 */
public class DeviceUtils {

    /**
     * The device's Android ID, or "" when it has none.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    /**
     * One screen measure by key: "height_pixel", "width_pixel" or "dpi"; 0 for any other key.
     */
    public static int getDisplayMetrics(Activity activity, String key) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        switch (key) {
            case "height_pixel":
                return metrics.heightPixels;
            case "width_pixel":
                return metrics.widthPixels;
            case "dpi":
                return metrics.densityDpi;
            default:
                return 0;
        }
    }

    /**
     * The kind of the active connection ("WIFI", "MOBILE", ...), or "NONE" when offline.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "NONE";
        return info.getTypeName();
    }

    /**
     * The operator codes (MCC+MNC) of the SIM and, when withNetwork is set and it differs (e.g.
     * roaming), of the network serving the device; empty when there is no SIM.
     */
    public static String[] getOperatorCodes(Context context, boolean withNetwork) {
        List<String> codes = new ArrayList<>();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String sim = tm.getSimOperator();
            if (!TextUtils.isEmpty(sim)) codes.add(sim);
            String network = tm.getNetworkOperator();
            if (withNetwork && !TextUtils.isEmpty(network) && !codes.contains(network))
                codes.add(network);
        }
        return codes.toArray(new String[0]);
    }

    public static String getDeviceDefaultLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
