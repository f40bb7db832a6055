/* Stand-in for Tapsell's ad show options (ir.tapsell.sdk, not served). */
package ir.tapsell.sdk;

public class TapsellShowOptions {

    public void setShowDialog(boolean showDialog) {
    }

    public void setRotationMode(int rotationMode) {
    }
}
