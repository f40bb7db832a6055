/*
 * Drives the diamond store and the developer screens against the server and a billing service
 * whose paid flag decides whether a purchase succeeds. openStore and buy work the UI, while
 * diamonds and orderToken read and prepare server state. A Purchase saved in preferences acts as a
 * purchase the app stored but never reported, which the store screen offers to recover. tearDown
 * resets the paid flag before stopping the device, so no test leaves a paid state for the next.
 */
package com.lanvimex.activity;

import static com.lanvimex.Host.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.classes.MarketPayment;
import com.lanvimex.classes.Order;
import com.lanvimex.market.Purchase;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import billing.service.BillingService;
import server.Backend;

/** S7 the diamond store (dashboard) and S9 the developer screens. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * The application context under which stored purchases are saved and read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.startDevice();
    }

    @After
    public void tearDown() {
        BillingService.setPaid(false);
        Host.stopDevice();
    }

    /**
     * Returns -1 when the call fails, so a failed read never equals an expected count.
     */
    private int diamonds() {
        try {
            return api().customerInfo().execute().body().total_diamond;
        } catch (IOException e) {
            return -1;
        }
    }

    private static ActSubscribeMarket openStore(ActMain main) {
        // The market icon shows only after the dashboard loads; the result of this wait is not
        // asserted.
        Host.waitUntil(() -> Host.shown(main, R.id.imgMarket), 10000);
        Host.click(main, R.id.imgMarket);
        ActSubscribeMarket store = Host.open(ActSubscribeMarket.class, 5000);
        RecyclerView list = store.findViewById(R.id.rcyMain);
        // Waits for at least one package row, then runs 200 ms more before handing the screen
        // back.
        assertTrue(Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 5000));
        Host.run(200);
        return store;
    }

    /** The token of an order the server issues for this package, as the store screen asks for one. */
    private static String orderToken(String sku) throws IOException {
        // Only the sku is set; the returned token is the one the store screen would send as the
        // developer payload.
        Order order = new Order();
        order.sku = sku;
        return api().orderCreate(order).execute().body().token;
    }

    private static void buy(ActSubscribeMarket store, int position) {
        RecyclerView list = store.findViewById(R.id.rcyMain);
        // A tall layout, 480 by 2000, creates holders for rows far down the list; the click goes
        // to the row's cardClick view, not the row itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cardClick).performClick();
    }

    @Test
    public void thePackagesAreListedAndAnUnpaidPurchaseFails() throws IOException, JSONException {
        ActMain main = Host.logIn("09121234567", "ali");
        ActSubscribeMarket store = openStore(main);
        List<MarketPayment> packages = api().getStorePackages().execute().body();
        // One row per package from the server, and the first package's title is on screen.
        assertEquals(packages.size(), ((RecyclerView) store.findViewById(R.id.rcyMain)).getAdapter().getItemCount());
        assertTrue(Host.texts(store.getWindow().getDecorView()).contains(packages.get(0).title));

        // The paid flag is false here, so the purchase fails: the failure text shows, diamonds
        // stay at the start, and the screen stays open.
        buy(store, 0);
        assertTrue(Host.waitUntil(() -> Host.texts(store.getWindow().getDecorView()).contains("خرید شما ناموفق بود."), 5000));
        assertEquals(Backend.INITIAL_DIAMONDS, diamonds());
        assertFalse(store.isFinishing());

        // a stored record with a real order token that the store never sold adds nothing
        String sku = packages.get(0).sku;
        // The record has a real sku and order token, but a purchase token the billing service
        // never issued.
        Purchase forged = new Purchase("inapp", new JSONObject().put("productId", sku)
                .put("developerPayload", orderToken(sku)).put("purchaseToken", "never-sold").toString());
        new PreferencesHelper<Purchase>().saveToPreferences(context, PreferenceName.Purchase, forged);
        ActSubscribeMarket again = openStore(main);
        // The error row sends the stored record to be checked; the server's refusal must show in a
        // dialog, and no diamonds are added.
        Host.click(again, R.id.linPurchaseError);
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null && Host.texts(ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains("The store did not sell this purchase"), 5000));
        assertEquals(Backend.INITIAL_DIAMONDS, diamonds());
        assertFalse(again.isFinishing());
    }

    @Test
    public void aStoredPurchaseIsRecoveredAndAPaidOneCredited() throws IOException, JSONException {
        // Set before login so every purchase in this test is paid.
        BillingService.setPaid(true);
        ActMain main = Host.logIn("09121234567", "ali");
        List<MarketPayment> packages = api().getStorePackages().execute().body();
        int bought = Backend.INITIAL_DIAMONDS;

        // bought earlier, stored, but the app stopped before the server had it
        String sku = packages.get(0).sku;
        // The billing service builds purchase data for this package, sku and order token; saving
        // it acts as a purchase the app stored but did not report.
        Purchase earlier = new Purchase("inapp", BillingService.buy(context.getPackageName(), sku, orderToken(sku))
                .getString(BillingService.PURCHASE_DATA));
        new PreferencesHelper<Purchase>().saveToPreferences(context, PreferenceName.Purchase, earlier);

        ActSubscribeMarket store = openStore(main);
        // A stored record makes the error row visible as soon as the store opens.
        assertTrue(Host.shown(store, R.id.linPurchaseError));
        Host.click(store, R.id.linPurchaseError);
        // Recovery finishes the screen, adds diamonds and removes the stored record.
        assertTrue(Host.waitUntil(store::isFinishing, 5000));
        assertTrue(diamonds() > bought);
        assertNull(new PreferencesHelper<Purchase>().readFromPreferences(context, PreferenceName.Purchase, new TypeToken<Purchase>() {}));
        // bought now holds the total after one recovered package.
        bought = diamonds();

        ActSubscribeMarket again = openStore(main);
        assertFalse(Host.shown(again, R.id.linPurchaseError));
        buy(again, 0);
        assertTrue(Host.waitUntil(again::isFinishing, 5000));
        // The second purchase of the same package must add the same amount again: with a start of
        // 3 and a package of 10, recovery gives 13 and this purchase must reach 13 + (13 - 3) =
        // 23.
        assertEquals(bought + (bought - Backend.INITIAL_DIAMONDS), diamonds());
    }

    @Test
    public void theDeveloperScreensOpenAndTheGatewayAnswersUnpaid() {
        // Fully qualified because the simple name Test is taken by the imported JUnit annotation.
        com.lanvimex.activity.Test dev = Robolectric.buildActivity(com.lanvimex.activity.Test.class).setup().get();
        Host.click(dev, R.id.button);
        assertFalse(dev.isFinishing());

        Test1 gateway = Robolectric.buildActivity(Test1.class).setup().get();
        // Opened with no data, the gateway screen shows this toast.
        assertEquals("recieved data is null", ShadowToast.getTextOfLatestToast());
        Host.click(gateway, R.id.button);
        Host.run(200);
        // Its button starts no activity.
        assertNull(Host.nextStarted());

        // A view intent with Authority and Status=OK, shaped like a payment callback; the test
        // expects the failure text anyway.
        Test1 callback = Robolectric.buildActivity(Test1.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("retuern://payment.example?Authority=A1&Status=OK"))).setup().get();
        Host.run(200);
        assertEquals("ناموفق ", ((TextView) callback.findViewById(R.id.text)).getText().toString());
    }
}
