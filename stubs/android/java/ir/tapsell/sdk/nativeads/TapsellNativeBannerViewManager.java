/* Stand-in for Tapsell's native banner view holder (ir.tapsell.sdk.nativeads, not served). */
package ir.tapsell.sdk.nativeads;

import android.view.View;

public class TapsellNativeBannerViewManager {

    final View view;

    TapsellNativeBannerViewManager(View view) {
        this.view = view;
    }
}
