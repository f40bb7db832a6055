/*
 * Stand-in for Tapsell's native banners (ir.tapsell.sdk.nativeads, not served): no ad is ever
 * available, so getAd reports an error later on the main thread, and the inflated template is
 * never bound or added to its parent.
 */
package ir.tapsell.sdk.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ir.tapsell.sdk.TapsellAdRequestListener;

public class TapsellNativeBannerManager {

    public static void getAd(Context context, String zoneId, TapsellAdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("No ad available"));
    }

    public static void bindAd(Context context, TapsellNativeBannerViewManager viewManager, String zoneId, String adId) {
    }

    public static class Builder {
        private ViewGroup parent;
        private int template;

        public Builder setParentView(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder setContentViewTemplate(int layout) {
            template = layout;
            return this;
        }

        public TapsellNativeBannerViewManager inflateTemplate(Context context) {
            return new TapsellNativeBannerViewManager(LayoutInflater.from(context).inflate(template, parent, false));
        }
    }
}
