/*
 * Follows the app from launch: the landing pages and intro on a first run, then the start-up chain
 * that ends on ActLogin or ActMain. Robolectric builds ActStart directly, and Host.open is given a
 * timeout for each screen the chain is expected to reach. Backend.setConfig changes the server
 * between steps so the update dialog appears, and Backend.stop then Backend.start make one step
 * fail and then succeed on retry.
 */
package com.lanvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.network.Authorization;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.Backend;

/** The first run and the start-up chain, from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.startDevice();
    }

    @After
    public void tearDown() {
        Host.stopDevice();
    }

    @Test
    public void a1_firstRunShowsFourPagesThenTheIntroThenStart() {
        // With no first-run flag saved, ActStart leads to the landing pages.
        Robolectric.buildActivity(ActStart.class).setup();
        ActLanding landing = Host.open(ActLanding.class, 5000);
        ProgressBar progress = landing.findViewById(R.id.progressBar);
        // Three clicks move from page 1 to page 4, with 1200 ms run before each click so the page
        // can change.
        for (int page = 2; page <= 4; page++) {
            Host.run(1200);
            Host.click(landing, R.id.linNext);
        }
        Host.run(1200);
        assertEquals(landing.getString(R.string.landing_title_4), ((TextView) landing.findViewById(R.id.txtTitle)).getText().toString());
        // On the last page the progress bar reads 100.
        assertEquals(100, progress.getProgress());
        // Next on the last page finishes landing and leads to the intro.
        Host.click(landing, R.id.linNext);
        assertTrue(landing.isFinishing());

        ActFirstTime intro = Host.open(ActFirstTime.class, 5000);
        // While the intro plays, the first-run flag is still false; it is true only once the intro
        // has handed over to ActStart.
        assertEquals(false, PreferencesHelper.readFromPreferences(intro, PreferenceName.FirstTime, false));
        Host.open(ActStart.class, 5000);
        assertTrue(PreferencesHelper.readFromPreferences(RuntimeEnvironment.getApplication(), PreferenceName.FirstTime, false));
        // The second ActStart, with no one logged in, ends on the login screen.
        Host.open(ActLogin.class, 10000);
    }

    @Test
    public void a1_theIntroPlaysOnAfterTheAppWasInTheBackground() {
        ActivityController<ActFirstTime> intro = Robolectric.buildActivity(ActFirstTime.class).setup();
        // The intro is paused and stopped for a second, then brought back, and must still reach
        // ActStart and set the flag.
        intro.pause().stop();
        Host.run(1000);
        intro.restart().start().resume();
        Host.open(ActStart.class, 5000);
        assertTrue(PreferencesHelper.readFromPreferences(RuntimeEnvironment.getApplication(), PreferenceName.FirstTime, false));
    }

    @Test
    public void a2_startUpRegistersTheDeviceOffersTheUpdateAndOpensMain() {
        ActMain main = Host.logIn("09121234567", "Sara");
        Context app = RuntimeEnvironment.getApplication();
        // After login the device key is not empty, the sound file exists with content, and
        // occupation id 1 has been saved.
        assertFalse(Authorization.getDeviceKey(app).isEmpty());
        assertTrue(new File(AppController.DIR_SDCARD + "music.wav").length() > 0);
        assertEquals(1, PreferencesHelper.readFromPreferences(app, PreferenceName.OccupationId, 0));
        // main is finished so the next ActStart is observed on its own.
        main.finish();

        // Raising the server's application version to 26 makes ActStart offer the update dialog
        // with its install card.
        Backend.setConfig("application_version", "26");
        Robolectric.buildActivity(ActStart.class).setup();
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.card_installation) != null, 10000));
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.card_installation).performClick();
        // Install must start a view intent for this package's store page.
        Intent store = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lanvimex", store.getDataString());
        // Back closes the dialog and the chain goes on to ActMain; 20 seconds covers the remaining
        // steps.
        update.findViewById(R.id.txtBack).performClick();
        assertFalse(update.isShowing());
        Host.open(ActMain.class, 20000);
    }

    @Test
    public void a2_aFailedStepIsRunAgainByTheRetry() throws Exception {
        Host.logIn("09121234567", "Sara").finish();
        // Clearing baseInfo and earlier dialogs makes the base-info step run again, and makes the
        // next dialog seen belong to this start.
        AppController.baseInfo = null;
        ShadowDialog.reset();
        Robolectric.buildActivity(ActStart.class).setup();
        assertTrue(Host.waitUntil(() -> AppController.baseInfo != null, 10000));
        // The server is stopped only after baseInfo arrives, so a later step fails and the error
        // dialog appears.
        Backend.stop();
        assertTrue(Host.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("اتصال اینترنت خود را چک کنید", ((TextView) error.findViewById(R.id.txtTitle)).getText().toString());
        // The server is back before the retry, so the step that failed succeeds and ActMain opens.
        Backend.start();
        error.findViewById(R.id.txtTry).performClick();
        Host.open(ActMain.class, 10000);
    }
}
