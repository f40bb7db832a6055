/*
 * Drives the referral-and-gift screen and the free-diamond card through real activities under
 * Robolectric, and checks each result against the server through api() calls. Each test logs a
 * user in with Host.logIn and then reads the server again after every UI step. The referral test
 * registers a second account first, keeping only its code, so the friend's code exists before the
 * main user logs in. The gift for joining shows only after ActShare is opened a second time.
 */
package com.lanvimex.activity;

import static com.lanvimex.Host.api;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.classes.ActivationCode;
import com.lanvimex.classes.Gift;
import com.lanvimex.classes.Phone;
import com.lanvimex.classes.RegisterUser;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import server.Backend;

/** S5 referral and gifts (drawer of ActMain) and S6 the free diamond (dashboard card). */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    /**
     * The application context, used by the preference calls and the clipboard lookup.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, and tearDown runs Host.stopDevice after it, so each test starts
        // from the state Host.startDevice sets up.
        Host.startDevice();
    }

    @After
    public void tearDown() {
        Host.stopDevice();
    }

    /** A friend who registered elsewhere: her own referral code. */
    private String friendsCode() throws IOException {
        // A number other than the one the tests log in with, so the friend is a separate account.
        Phone phone = new Phone();
        phone.number = "09127654321";
        api().setPhoneNumber(phone).execute();
        RegisterUser user = new RegisterUser();
        user.number = phone.number;
        // The activation code comes from Backend, so registration goes through without a message
        // step.
        user.activation_code = Backend.activationCode(phone.number);
        user.nick_name = "sara";
        // The friend's token is saved so the next getGifts call is made as her, then cleared
        // before returning so it does not carry over into the main user's login.
        PreferencesHelper.saveToPreferences(context, PreferenceName.Token, api().setRegisterUser(user).execute().body().token);
        String code = api().getGifts().execute().body().user.code;
        PreferencesHelper.clearFromPreferences(context, PreferenceName.Token);
        return code;
    }

    /**
     * The cast throws if the id names a view that is not a TextView.
     */
    private static String text(ActShare screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOwnCodeIsCopiedAFriendsCodeEnteredAndItsGiftClaimed() throws IOException {
        String friend = friendsCode();
        ActMain main = Host.logIn("09121234567", "ali");
        Host.click(main, R.id.txtShare);
        ActShare share = Host.open(ActShare.class, 5000);
        // The user's own code comes from the server, and the wait gives the screen time to load
        // and show the same code.
        String own = api().getGifts().execute().body().user.code;
        assertTrue(Host.waitUntil(() -> text(share, R.id.txtCode).equals(own), 5000));
        Host.click(share, R.id.txtCopy);
        // Copy must put exactly that code as the first item of the primary clip.
        assertEquals(own, ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // one's own code is refused before anything is sent
        Host.type(share, R.id.edtFirendCode, own);
        Host.click(share, R.id.txtRefrenceCode);
        // The refusal message must appear within three seconds.
        assertTrue(Host.waitUntil(() -> Host.texts(share.getWindow().getDecorView()).contains("کد معرف اعتبار ندارد"), 3000));
        // The server still has no reference code, so the rejected code was never sent.
        assertNull(api().getGifts().execute().body().user.reference_code);

        Host.type(share, R.id.edtFirendCode, friend);
        Host.click(share, R.id.txtRefrenceCode);
        // Success shows as the friend-code card appearing; the card and the server must then both
        // hold the friend's code.
        assertTrue(Host.waitUntil(() -> Host.shown(share, R.id.cardFriendCode), 5000));
        assertEquals(friend, text(share, R.id.txtFriendCode));
        assertEquals(friend, api().getGifts().execute().body().user.reference_code);

        // the gift for joining with a friend's code, listed when the screen opens again
        share.finish();
        Host.click(main, R.id.txtShare);
        ActShare again = Host.open(ActShare.class, 5000);
        RecyclerView gifts = again.findViewById(R.id.rcyMain);
        // The gift list fills in asynchronously, so the test waits for an adapter with exactly one
        // row, the gift for joining.
        assertTrue(Host.waitUntil(() -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 1, 5000));
        // Robolectric gives the list no size of its own; measuring and laying it out at 480 by 800
        // creates the holder for position 0, without which findViewHolderForAdapterPosition
        // returns null.
        gifts.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        gifts.layout(0, 0, 480, 800);
        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Claiming is asynchronous, so the coin total is polled until it is 10; an IOException
        // counts as not yet and the wait goes on.
        assertTrue(Host.waitUntil(() -> {
            try {
                return api().customerInfo().execute().body().total_coin == 10;
            } catch (IOException e) {
                return false;
            }
        }, 5000));
        Gift.Data claimed = api().getGifts().execute().body().gifts.get(0);
        // The first gift must be marked as had once it is claimed.
        assertTrue(claimed.have_gift);
    }

    @Test
    public void theFreeDiamondIsClaimedOnceAndThenCountsDownToTheNext() throws IOException {
        ActMain main = Host.logIn("09121234567", "ali");
        // The dashboard fills in after login, so the gift card gets up to ten seconds to appear.
        assertTrue(Host.waitUntil(() -> Host.shown(main, R.id.cardGift), 10000));
        Host.click(main, R.id.cardGift);
        ActFreeGift gift = Host.open(ActFreeGift.class, 5000);

        // no ad can be had: the gift is claimed by the code's own path
        Host.click(gift, R.id.cardGift);
        // Even with no ad, the claim goes through and the timer text turns into the success
        // message.
        assertTrue(Host.waitUntil(() -> ((TextView) gift.findViewById(R.id.txtTimer)).getText().toString()
                .equals("شما یک الماس هدیه گرفتید"), 5000));
        // Exactly one diamond is added to the starting count.
        assertEquals(Backend.INITIAL_DIAMONDS + 1, api().customerInfo().execute().body().total_diamond);

        // too early for the next: a countdown of about a day
        Host.click(gift, R.id.cardGift);
        // A second tap soon after shows a countdown; the pattern accepts an hour of 23 or 24, for
        // example 23:59:58 just after the first claim.
        assertTrue(Host.waitUntil(() -> ((TextView) gift.findViewById(R.id.txtTimer)).getText().toString()
                .matches("2[34]:\\d\\d:\\d\\d"), 5000));
        assertEquals(Backend.INITIAL_DIAMONDS + 1, api().customerInfo().execute().body().total_diamond);
        // The diamond count is unchanged and the screen stays open.
        assertFalse(gift.isFinishing());
    }
}
