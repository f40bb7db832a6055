/* Stand-in for ZarinPal's verification callback (com.zarinpal.ewallets.purchase, not served). */
package com.zarinpal.ewallets.purchase;

public interface OnCallbackVerificationPaymentListener {

    void onCallbackResultVerificationPayment(boolean isPaymentSuccess, String refId, PaymentRequest paymentRequest);
}
