/* Stand-in for Tapsell's ad request options (ir.tapsell.sdk, not served). */
package ir.tapsell.sdk;

public class TapsellAdRequestOptions {
}
