/*
 * Wraps the store's billing service in setup, inventory, purchase and consume calls. startSetup
 * must succeed before the other calls, which throw IllegalStateException otherwise, and nothing
 * works after dispose. The store is called synchronously on the caller's thread, and the setup,
 * inventory and consume results reach their listeners through a main-thread Handler that drops the
 * call if dispose has run meanwhile. A purchase goes through launchPurchaseFlow, which stores the
 * request code and listener that handleActivityResult then matches and clears.
 */
package com.lanvimex.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;

import billing.service.BillingService;

/**
 * Drives in-app purchases through the app store's billing service: set up, list what the user
 * owns, buy, read the store's answer, use up a bought item, let go. Listeners are called on the
 * main thread; none after dispose(). The purchase record goes to the app's server, which checks it
 * with the store, so nothing is verified here with the public key.
 */
public class IabHelper {
    /**
     * The store's response codes for success and for a cancelled purchase, and a helper code for
     * an answer that could not be read.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    private static final String ITEM_TYPE_INAPP = "inapp";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final String packageName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean disposed;
    /**
     * Request code and listener of the one purchase in progress; a new launch replaces them.
     */
    private int purchaseRequestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.packageName = context.getPackageName();
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        int response = BillingService.isBillingSupported(packageName);
        // Any code other than OK leaves the helper not set up, and the listener still receives the
        // store's code.
        setupDone = response == BILLING_RESPONSE_RESULT_OK;
        final IabResult result = new IabResult(response, setupDone ? "Setup successful." : "Billing unavailable.");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        checkSetupDone();
        Bundle answer = BillingService.getPurchases(packageName);
        int response = answer.getInt(BillingService.RESPONSE_CODE);
        final Inventory inventory = new Inventory();
        IabResult result = new IabResult(response, "Inventory listed.");
        ArrayList<String> records = answer.getStringArrayList(BillingService.PURCHASE_DATA_LIST);
        // A non-OK code or a missing list gives an empty inventory, and the result then carries
        // the store's code unchanged.
        if (records != null && response == BILLING_RESPONSE_RESULT_OK) {
            try {
                for (String record : records)
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, record));
            } catch (JSONException e) {
                // One unreadable record turns the whole result into IABHELPER_BAD_RESPONSE, while
                // the records read before it stay in the inventory.
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to read the owned items.");
            }
        }
        final IabResult finalResult = result;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(finalResult, inventory);
            }
        });
    }

    /**
     * Asks the store to sell the item; its answer comes back as an activity result would and is
     * handed to handleActivityResult, which tells the listener.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String developerPayload) {
        checkSetupDone();
        // Stored before the call below, because handleActivityResult answers only a matching
        // request code with a listener set.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        Bundle answer = BillingService.buy(packageName, sku, developerPayload);
        // The store's Bundle is wrapped in an Intent with RESULT_OK, so the answer goes through
        // the same checks as an activity result, and the listener is called before this method
        // returns.
        handleActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtras(answer));
    }

    /**
     * Reads the store's answer to a purchase started here and tells that purchase's listener.
     * Returns false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before use, so a repeated answer for the same request returns false and the
        // listener is told at most once.
        purchaseListener = null;
        IabResult result;
        Purchase purchase = null;
        // A missing response code counts as OK, so an answer that holds only a purchase record is
        // read as bought.
        int response = data == null ? IABHELPER_BAD_RESPONSE
                : data.getIntExtra(BillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String record = data == null ? null : data.getStringExtra(BillingService.PURCHASE_DATA);
        // Checks run in this order: cancelled activity, store error code, missing record,
        // unreadable record; a Purchase is returned only when all of them pass, and otherwise it
        // stays null.
        if (resultCode != Activity.RESULT_OK) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase cancelled.");
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Purchase not bought.");
        } else if (record == null) {
            result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase record in the answer.");
        } else {
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, record);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase bought.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to read the purchase record.");
            }
        }
        // The listener is called directly rather than through post, and skipped after dispose; the
        // request still counts as handled.
        if (!disposed)
            listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /**
     * Uses up a bought item at the store, so it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone();
        // Consumes by the purchase token, passes the store's code on unchanged, and puts the
        // item's SKU in the message.
        int response = BillingService.consume(packageName, purchase.mToken);
        final IabResult result = new IabResult(response, "Consumed " + purchase.mSku + ".");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchase, result);
            }
        });
    }

    public void dispose() {
        disposed = true;
        // Callbacks already posted are dropped by the check in post, and new calls throw in
        // checkNotDisposed.
        setupDone = false;
        purchaseListener = null;
    }

    private void post(final Runnable call) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // disposed is read when the runnable runs, not when it is posted.
                if (!disposed) call.run();
            }
        });
    }

    private void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("IabHelper was disposed of.");
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) throw new IllegalStateException("IabHelper is not set up.");
    }
}
