package com.lanvimex.market;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns in the store, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.mSku, purchase);
    }
}
