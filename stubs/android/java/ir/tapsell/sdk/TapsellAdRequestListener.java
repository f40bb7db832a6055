/* Stand-in for Tapsell's ad request listener (ir.tapsell.sdk, not served). */
package ir.tapsell.sdk;

public abstract class TapsellAdRequestListener {

    public void onAdAvailable(String adId) {
    }

    public void onError(String message) {
    }
}
