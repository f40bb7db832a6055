/*
 * Checks the subscription dialog. Each call to showSubscriptionDialog passes three flags that, in
 * the cases tested, set whether the dialog can be cancelled, whether the market and free-diamond
 * cards show, and whether the ad card shows. The test clicks one card each time and checks which
 * screen starts and which callback runs. The callbacks share one string, which records the order
 * they ran in.
 */
package com.lanvimex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.lanvimex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthorizationTest {

    /**
     * Each callback appends one word here, so the final text shows which callbacks ran and in what
     * order.
     */
    private final StringBuilder chosen = new StringBuilder();

    private final Authorization.Subscribe subscribe = new Authorization.Subscribe() {
        @Override
        public void goToMarket() {
            chosen.append("market");
        }

        @Override
        public void onFreeDiamond() {
            chosen.append("free");
        }

        @Override
        public void playADS() {
            chosen.append("ad");
        }

        @Override
        public void onFinish() {
            chosen.append("finish");
        }
    };

    @Test
    public void theFlagsChooseTheOptionsAndEachLeadsToItsScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // With the first flag false the dialog cannot be cancelled, and with the third false the
        // ad card is hidden.
        Authorization.showSubscriptionDialog(activity, false, true, false, subscribe);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.findViewById(R.id.crdAds).getVisibility());
        dialog.findViewById(R.id.crdMarket).performClick();
        assertEquals("com.lanvimex.activity.ActSubscribeMarket",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("market", chosen.toString());

        // All flags true: the dialog can be cancelled and the ad card shows; the free-diamond card
        // opens the free gift screen.
        Authorization.showSubscriptionDialog(activity, true, true, true, subscribe);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.crdAds).getVisibility());
        dialog.findViewById(R.id.crdFreeDiamond).performClick();
        assertEquals("com.lanvimex.activity.ActFreeGift",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the second flag false both the market and free-diamond cards are hidden; closing
        // calls onFinish, giving "marketfreefinish".
        Authorization.showSubscriptionDialog(activity, true, false, true, subscribe);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.crdMarket).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.crdFreeDiamond).getVisibility());
        dialog.findViewById(R.id.txtClose).performClick();
        assertEquals("marketfreefinish", chosen.toString());

        Authorization.showSubscriptionDialog(activity, true, false, true, subscribe);
        ShadowDialog.getLatestDialog().findViewById(R.id.crdAds).performClick();
        // Idles the main looper so any posted toast is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No ad is available now", ShadowToast.getTextOfLatestToast());
        // With no ad to show, playADS is not called and the text stays unchanged.
        assertEquals("marketfreefinish", chosen.toString());
    }
}
