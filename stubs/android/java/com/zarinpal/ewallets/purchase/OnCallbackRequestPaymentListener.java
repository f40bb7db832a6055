/* Stand-in for ZarinPal's payment request callback (com.zarinpal.ewallets.purchase, not served). */
package com.zarinpal.ewallets.purchase;

import android.content.Intent;
import android.net.Uri;

public interface OnCallbackRequestPaymentListener {

    /** status 100 opens the gateway at paymentGatewayUri; the stand-in never answers 100. */
    void onCallbackResultPaymentRequest(int status, String authority, Uri paymentGatewayUri, Intent intent);
}
