/*
 * Exercises three helpers inside a Robolectric activity. Dialogs from ShowDialog.multiDialog and
 * ShowLoading are fetched with ShadowDialog.getLatestDialog. Counter's sleep is driven by idling
 * the main looper's virtual clock. SayraPayer's players are captured as ShadowMediaPlayer
 * instances through a create listener.
 */
package com.lanvimex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.lanvimex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dialogs, the count-down and the sound player that the screens share. */
@RunWith(RobolectricTestRunner.class)
public class ScreenHelpersTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * This listener does nothing, so only the dialog's own reaction to a tap is observed.
     */
    private static final ShowDialog.MultiListener NOTHING = new ShowDialog.MultiListener() {
        @Override
        public void yes() {
        }

        @Override
        public void no() {
        }
    };

    @Test
    public void aTappedDialogClosesItselfAndAStartedLoadingCanAlwaysBeClosed() {
        ShowDialog.multiDialog(activity, "first", "yes", null, false, true, NOTHING);
        Dialog first = ShadowDialog.getLatestDialog();
        ShowDialog.multiDialog(activity, "second", "yes", null, false, true, NOTHING);
        Dialog second = ShadowDialog.getLatestDialog();
        // Tapping yes on the older dialog must close only that dialog, not the newer one.
        first.findViewById(R.id.txtYes).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        ShowLoading.startLoading(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        // startLoading is called twice before any finish, and one finishLoading must still hide
        // both the first loading dialog and the latest one.
        ShowLoading.startLoading(activity);
        ShowLoading.finishLoading();
        assertFalse(loading.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aStoppedSleepNeverFinishes() {
        int[] finished = {0};
        Counter counter = new Counter().init().time(2).listener(new Counter.iCounter() {
            @Override
            public void counterTime(String txtTime) {
            }

            @Override
            public void counterFinish() {
                finished[0]++;
            }
        }).startSleep();
        counter.stopTime();
        // Five seconds of looper time run after stopTime; finished staying 0 shows that no finish
        // callback fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, finished[0]);
    }

    @Test
    public void aNewClipStopsTheOldOneAndStopCanBeCalledAgain() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every data source reports a 500 ms clip. Shadows are recorded in creation order, so
        // players.get(0) is the first clip's player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        SayraPayer payer = new SayraPayer();
        payer.play(RuntimeEnvironment.getApplication(), R.raw.mux_next_page);
        payer.play(RuntimeEnvironment.getApplication(), R.raw.mux_next_page);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // One second of looper time passes the 500 ms clip length before the third play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        payer.play(RuntimeEnvironment.getApplication(), R.raw.mux_next_page);
        // With ASSERT, the shadow fails on any call that is invalid in the player's state, so the
        // second stop must not touch the released player again.
        players.get(2).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        payer.stop();
        payer.stop();
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }
}
