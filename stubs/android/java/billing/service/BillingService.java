// Stand-in for the app store's in-app billing service: answers unpaid. Nothing is owned and every
// purchase ends not bought (the user cancelled). Only a test may switch it to paid, with setPaid.
package billing.service;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class BillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";

    private static boolean paid;
    /** Purchase records by token, bought while paid and not consumed yet. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    /** Every purchase sold, by token: product and payload, kept after it is consumed. */
    private static final Map<String, String[]> sold = new LinkedHashMap<>();

    private BillingService() {
    }

    /** For tests only: makes purchases go through (true) or end not bought (false). */
    public static void setPaid(boolean value) {
        paid = value;
        if (!value) owned.clear();
    }

    public static int isBillingSupported(String packageName) {
        return RESULT_OK;
    }

    /** The records of the items the user owns: none unless a test paid for some. */
    public static Bundle getPurchases(String packageName) {
        Bundle answer = new Bundle();
        answer.putInt(RESPONSE_CODE, RESULT_OK);
        answer.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<>(owned.values()));
        return answer;
    }

    /** Buys one item: cancelled by the user unless a test set paid. */
    public static Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle answer = new Bundle();
        if (!paid) {
            answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return answer;
        }
        String token = "token-" + (owned.size() + 1) + "-" + System.nanoTime();
        try {
            String record = new JSONObject()
                    .put("orderId", "order-" + token)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", developerPayload)
                    .put("purchaseToken", token)
                    .toString();
            owned.put(token, record);
            sold.put(token, new String[]{sku, developerPayload});
            answer.putInt(RESPONSE_CODE, RESULT_OK);
            answer.putString(PURCHASE_DATA, record);
        } catch (JSONException e) {
            answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
        }
        return answer;
    }

    /** Whether this store sold the purchase with this token, product and payload. */
    public static boolean wasSold(String purchaseToken, String sku, String developerPayload) {
        String[] sale = purchaseToken == null ? null : sold.get(purchaseToken);
        return sale != null && Objects.equals(sale[0], sku) && Objects.equals(sale[1], developerPayload);
    }

    /** Uses up an owned item so it can be bought again. */
    public static int consume(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }
}
