/* Stand-in for Tapsell's ad show listener (ir.tapsell.sdk, not served). */
package ir.tapsell.sdk;

public abstract class TapsellAdShowListener {

    public void onOpened() {
    }

    public void onClosed() {
    }

    public void onError(String message) {
    }

    public void onRewarded(boolean completed) {
    }
}
