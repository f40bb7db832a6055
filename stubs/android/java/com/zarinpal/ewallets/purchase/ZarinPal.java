/*
 * Stand-in for the ZarinPal payment gateway (com.zarinpal.ewallets.purchase, not served; payment
 * is not rebuilt): it answers unpaid. A payment request never succeeds (status -1, no gateway)
 * and a verification always reports not paid, each later on the main thread.
 */
package com.zarinpal.ewallets.purchase;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ZarinPal {

    static final int STATUS_FAILED = -1;

    private final Handler main = new Handler(Looper.getMainLooper());

    private ZarinPal() {
    }

    public static ZarinPal getPurchase(Context context) {
        return new ZarinPal();
    }

    public static PaymentRequest getPaymentRequest() {
        return new PaymentRequest();
    }

    public void startPayment(PaymentRequest payment, OnCallbackRequestPaymentListener listener) {
        main.post(() -> listener.onCallbackResultPaymentRequest(STATUS_FAILED, null, null, null));
    }

    public void verificationPayment(Uri uri, OnCallbackVerificationPaymentListener listener) {
        main.post(() -> listener.onCallbackResultVerificationPayment(false, null, null));
    }
}
