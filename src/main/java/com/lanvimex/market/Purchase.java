package com.lanvimex.market;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One bought item as the store records it. It is kept in the preferences and sent to the server
 * as Gson JSON, so its fields keep these names; mOriginalJson holds the store's record itself.
 */
public class Purchase implements Serializable {
    public String mItemType;
    public String mOrderId;
    public String mPackageName;
    public String mSku;
    public long mPurchaseTime;
    public String mDeveloperPayload;
    public String mToken;
    public String mOriginalJson;

    public Purchase() {
    }

    /**
     * Reads the store's record of a purchase (the JSON form of {@link pay}).
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mItemType = itemType;
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
        mOriginalJson = jsonPurchaseInfo;
    }

    /**
     * The store's record of a purchase, field for field.
     */
    public class pay {
        public String packageName;
        public String productId;
        public long purchaseTime;
        public String developerPayload;
        public String orderId;
        public String purchaseToken;
        public int purchaseState;
    }
}
