/*
 * Stand-in for the Tapsell ad SDK (ir.tapsell.sdk, not served; ads are not rebuilt): no ad is ever
 * available, so every request and show reports an error, later on the main thread.
 */
package ir.tapsell.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapsell {

    static final String NO_AD = "No ad available";

    public static void initialize(Application application, String appKey) {
    }

    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options, TapsellAdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD));
    }

    public static void showAd(Activity activity, String zoneId, String adId, TapsellShowOptions options, TapsellAdShowListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(NO_AD));
    }
}
