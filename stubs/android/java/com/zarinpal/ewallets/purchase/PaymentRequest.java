/* Stand-in for ZarinPal's payment request (com.zarinpal.ewallets.purchase, not served): what is to be paid. */
package com.zarinpal.ewallets.purchase;

public class PaymentRequest {

    private String merchantId;
    private long amount;
    private String callbackUrl;
    private String description;
    private String mobile;

    public void setMerchantID(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCallbackURL(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
