/*
 * Covers ActMain, the hub, and the screens it starts from its tabs, drawer and switches: music,
 * day and night mode, web pages, settings, push notifications, crash reports and time tracking.
 * Each test starts the device, clears the process-wide state that earlier tests in the same JVM
 * left behind, and records through lifecycle callbacks which activities are started, so that
 * leaveTheApp can send the whole app to the background. Most tests begin with Host.logIn and then
 * press views by id, checking the next started intent or the backend's records. System.exit is
 * caught through a temporary SecurityManager, because the crash library ends the process. tearDown
 * resets the static music player, the notification target and the night mode.
 */
package com.lanvimex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import co.brimevio.plus.Brimevio;

import com.google.gson.reflect.TypeToken;
import com.huawei.hms.push.HmsMessaging;
import com.huawei.hms.push.RemoteMessage;
import com.lanvimex.Host;
import com.lanvimex.R;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.ActivityTime;
import com.lanvimex.classes.Ticket;
import com.lanvimex.fragment.FrgAnalyze;
import com.lanvimex.fragment.FrgDashboard;
import com.lanvimex.fragment.FrgLeaderBoard;
import com.lanvimex.fragment.FrgLessonMap;
import com.lanvimex.network.Authorization;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.hxaudio.audio.HXMusic;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import server.Backend;

/** The hub ActMain and what it starts: tabs, drawer, music, day/night, web pages, settings, push. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The activities started and not stopped, as the system knows them. */
    private final Set<Activity> started = new LinkedHashSet<>();

    /**
     * The order matters: providers and the backend come up first, process state is cleared next,
     * and the callbacks are registered last so that they see only this test's activities.
     */
    @Before
    public void setUp() throws Exception {
        Host.startDevice();
        newProcess();
        // The set keeps start order. An activity enters on start and leaves on either stop or
        // destroy, and removing one that is already gone changes nothing.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                started.add(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                started.remove(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                started.remove(activity);
            }
        });
    }

    @After
    public void tearDown() {
        // Pending answers are delivered first. The music player, the notification target and the
        // default night mode are all static, so without this reset they would carry into the next
        // test.
        Host.stopDevice();
        HXMusic.stop();
        HXMusic.clear();
        AppController.notificationOpenActivity = null;
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** The user leaves the app (home): every started screen is paused and stopped. */
    private void leaveTheApp() {
        // A copy is taken because calling onStop fires onActivityStopped, which removes the
        // activity from the set. Iterating the live set while that happens would throw
        // ConcurrentModificationException.
        for (Activity activity : started.toArray(new Activity[0])) {
            // Pause comes before stop, in the same order the system uses when the user goes home.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity);
        }
    }

    /**
     * A new process has no screen yet; Robolectric keeps the screens of the tests before in the
     * process lifecycle owner's counts and in AppCompat's list of screens to restyle.
     */
    private static void newProcess() throws Exception {
        // The static list of screen times would otherwise still hold entries from earlier tests.
        AppController.activityTimes.clear();
        // AppCompat keeps every delegate in a private static collection, reached here by
        // reflection. Clearing it makes night-mode changes restyle only this test's screens.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        Object owner = ProcessLifecycleOwner.get();
        // Zero started and resumed screens, with pause and stop marked as already sent, put the
        // owner back in the state of a fresh process. The first activity start then reports the
        // app coming to the foreground again.
        for (String counter : new String[]{"mStartedCounter", "mResumedCounter"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(counter);
            field.setAccessible(true);
            field.setInt(owner, 0);
        }
        for (String sent : new String[]{"mPauseSent", "mStopSent"}) {
            Field field = ProcessLifecycleOwner.class.getDeclaredField(sent);
            field.setAccessible(true);
            field.setBoolean(owner, true);
        }
    }

    /** Runs what ends the app's process (the crash library calls System.exit) up to that point. */
    private static void endsTheProcess(Runnable action) {
        // A local subclass means the catch below takes only the exit, while any other
        // SecurityException still fails the test.
        class ProcessEnded extends SecurityException {
        }
        // The empty checkPermission allows everything else, including the later removal of this
        // manager. Only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new ProcessEnded();
            }
        });
        try {
            action.run();
            // Reaching this line means the action returned normally without calling System.exit.
            fail("the process did not end");
        } catch (ProcessEnded expected) {
        } finally {
            // The manager is always removed, so later code and tests can exit or change
            // permissions as usual.
            System.setSecurityManager(null);
        }
    }

    /** An exception that nothing catches reaches the runtime's handler, as on the main thread of a device. */
    private static void crash(String message) {
        // startDevice cleared the default handler, so the handler called here is the one the crash
        // library's provider installed. Passing the main looper's thread makes the crash look as
        // if it came from the UI thread.
        endsTheProcess(() -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Looper.getMainLooper().getThread(), new IllegalStateException(message)));
    }

    /**
     * The class is used only in the failure message. The caller compares the returned class name.
     */
    private static String started(Class<?> type) {
        Intent intent = Host.nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void a5_theHubShowsFourTabsTheProfileTheTicketBadgeAndJoinsTheDrawer() throws Exception {
        // Sets this backend config entry before the log-in, so the app reads it during its
        // start-up chain.
        Backend.setConfig("activity_start", "1");
        ActMain main = Host.logIn("09121234567", "Sara");

        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // The hub opens on page 1, the lesson map, with the bottom navigation showing the same
        // item.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, main.navigationControllerOne.getSelected());
        Class<?>[] tabs = {FrgDashboard.class, FrgLessonMap.class, FrgLeaderBoard.class, FrgAnalyze.class};
        for (int i = 0; i < 4; i++) {
            // Selecting each navigation item moves the pager to the same index, after 200 ms of
            // looper time, and each page holds the fragment class listed in tabs.
            main.navigationControllerOne.setSelect(i);
            Host.run(200);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(tabs[i], ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getClass());
        }

        assertEquals("Sara", ((TextView) main.findViewById(R.id.txtUsername)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.imgProfile)).getDrawable());
        // The push library's custom id is set to the customer key that the backend issued at
        // log-in.
        assertEquals(PreferencesHelper.readFromPreferences(app, PreferenceName.CustomerKey, ""), Brimevio.getCustomId());
        // No ticket has an answer yet, so the badge is invisible. It stays in the layout, so the
        // value checked is INVISIBLE.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.txtMessageAlarm).getVisibility());

        Host.click(main, R.id.txtMenu);
        // Each drawer entry must start its own screen. The ticket entry and the chat entry both
        // lead to ActChatManagement.
        int[] entries = {R.id.linProfile, R.id.txtTichet, R.id.txtShare, R.id.linSetting, R.id.linChat};
        Class<?>[] screens = {ActProfile.class, ActChatManagement.class, ActShare.class, ActSetting.class, ActChatManagement.class};
        for (int i = 0; i < entries.length; i++) {
            Host.click(main, entries[i]);
            assertEquals(screens[i].getName(), started(screens[i]));
        }
        Host.click(main, R.id.linQuiz);
        // The quiz entry opens a level dialog, and its level-2 card starts ActQuestion with
        // QUESTION_TYPE set to "firstQuiz".
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.card_level2));
        ShadowDialog.getLatestDialog().findViewById(R.id.card_level2).performClick();
        Intent quiz = Host.nextStarted();
        assertEquals(ActQuestion.class.getName(), quiz.getComponent().getClassName());
        assertEquals("firstQuiz", quiz.getStringExtra("QUESTION_TYPE"));
        Host.click(main, R.id.linOccupation);
        assertTrue(main.bottomSheetDialogFragment.isAdded());

        Ticket ticket = new Ticket();
        ticket.type = "support";
        ticket.text = "Where is unit 2?";
        // The ticket is created through the app's own API, as the app's calls would create it. The
        // backend then posts an answer to it.
        int id = Host.api().ticketCreate(ticket).execute().body().id;
        Backend.answerTicket(id, "On the map", false);
        // A newly created hub asks the backend for tickets, and within 10 s it shows the badge for
        // the answered one.
        ActMain again = Robolectric.buildActivity(ActMain.class).setup().get();
        assertTrue(Host.waitUntil(() -> again.findViewById(R.id.txtMessageAlarm).getVisibility() == View.VISIBLE, 10000));
    }

    @Test
    public void a6_musicPlaysLoopedPausesOnListedScreensAndInTheBackground() throws Exception {
        ActMain main = Host.logIn("09121234567", "Sara");
        // Host.logIn stored MuteMusic, so nothing plays even after 1.5 s.
        Host.run(1500);
        assertFalse(HXMusic.isPlaying());

        // The switch stores MuteMusic as false. The default passed here is true, so if the key
        // were missing the assertion would fail.
        Host.click(main, R.id.iconSwitchDiamond);
        assertFalse(PreferencesHelper.readFromPreferences(app, PreferenceName.MuteMusic, true));
        assertTrue(HXMusic.isPlaying());

        Host.click(main, R.id.linQuiz);
        ShadowDialog.getLatestDialog().findViewById(R.id.card_level2).performClick();
        ActQuestion quiz = Host.open(ActQuestion.class, 5000);
        // The question screen is one where music pauses. Once it finishes and settings opens,
        // playing resumes.
        assertFalse(HXMusic.isPlaying());
        quiz.finish();
        Host.click(main, R.id.linSetting);
        Host.open(ActSetting.class, 5000);
        assertTrue(HXMusic.isPlaying());

        // Every started screen is paused and stopped. After 1.5 s of looper time the app counts as
        // in the background and the music stops.
        leaveTheApp();
        Host.run(1500);
        assertFalse(HXMusic.isPlaying());
    }

    @Test
    public void a7_theDayNightSwitchIsKeptAndAppliedAtEveryStart() {
        ActMain main = Host.logIn("09121234567", "Sara");
        // The switch stores DayNight and applies night mode straight away.
        Host.click(main, R.id.iconDayNight);
        assertTrue(PreferencesHelper.readFromPreferences(app, PreferenceName.DayNight, false));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // FOLLOW_SYSTEM stands in for a fresh start. Running the application's onCreate again has
        // to restore MODE_NIGHT_YES from the stored flag.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        app.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ActSetting night = Robolectric.buildActivity(ActSetting.class).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, night.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        TypedValue background = new TypedValue();
        night.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // The theme's background must be dark, with a luminance below 0.2. Black, for example, has
        // 0. The message shows the colour in hex.
        assertTrue(Integer.toHexString(background.data), Color.luminance(background.data) < 0.2f);
    }

    @Test
    public void a8_logOutWipesAllButMusicAndThemeAndReturnsToTheLogIn() {
        ActMain main = Host.logIn("09121234567", "Sara");
        // MuteMusic was already stored by Host.logIn, and DayNight is stored here, so both values
        // must survive the log-out.
        PreferencesHelper.saveToPreferences(app, PreferenceName.DayNight, true);
        Host.click(main, R.id.linLogOut);
        // Confirming the dialog logs out, and the app goes back through ActStart to ActLogin.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();

        Host.open(ActStart.class, 5000);
        Host.open(ActLogin.class, 10000);
        assertFalse(Authorization.isLogin(app));
        assertEquals("", PreferencesHelper.readFromPreferences(app, PreferenceName.CustomerKey, ""));
        assertTrue(PreferencesHelper.readFromPreferences(app, PreferenceName.MuteMusic, false));
        assertTrue(PreferencesHelper.readFromPreferences(app, PreferenceName.DayNight, false));
    }

    @Test
    public void a9_theSiteLinksShowTheirPagesInTheApp() {
        ActMain main = Host.logIn("09121234567", "Sara");
        int[] links = {R.id.linDev, R.id.linBlog, R.id.linWorkWithUs, R.id.linAboutUs, R.id.lincContactUs, R.id.linGuide};
        // Each link opens ActAbout with a URL extra, and its WebView must have loaded exactly that
        // URL. Each page is finished before the next link is pressed.
        for (int link : links) {
            Host.click(main, link);
            ActAbout page = Host.open(ActAbout.class, 5000);
            String url = page.getIntent().getStringExtra("URL");
            assertTrue(url, url.startsWith("http"));
            assertEquals(url, ((ShadowWebView) shadowOf(page.webView)).getLastLoadedUrl());
            page.finish();
        }
    }

    @Test
    public void a10_settingsOpenFromTheDrawer() {
        ActMain main = Host.logIn("09121234567", "Sara");
        Host.click(main, R.id.linSetting);
        ActSetting setting = Host.open(ActSetting.class, 5000);
        // Settings must stay open once created, which means it does not close itself at start-up.
        assertFalse(setting.isFinishing());
    }

    @Test
    public void a11_aNotificationClickOpensTheScreenItNames() throws Exception {
        ActMain main = Host.logIn("09121234567", "Sara");
        // The notification JSON gives a title, a content text and, in custom_content, the screen
        // to open, here ActShare.
        HmsMessaging.receive(app, new RemoteMessage.Builder("app").setMessageId("m1").addData("courier", "Brimevio")
                .addData("notification", "{\"title\":\"A gift\",\"content\":\"Open your gifts\",\"custom_content\":{\"activity\":\"ActShare\"}}")
                .build());
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Exactly one notification must be posted.
        assertTrue(Host.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 1, 10000));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("A gift", shown.extras.getString(Notification.EXTRA_TITLE));

        // Sending the notification's intent runs the start chain, and once ActMain is up it opens
        // the named screen.
        shown.contentIntent.send();
        Host.open(ActStart.class, 5000);
        Host.open(ActMain.class, 20000);
        assertEquals(ActShare.class.getName(), started(ActShare.class));
        // A second hub start must open nothing, so the named screen is opened only once.
        Robolectric.buildActivity(ActMain.class).setup();
        assertNull(Host.nextStarted());
    }

    @Test
    public void a12_aCrashOpensTheReportWhoseMoreInfoUploadsItAndRestarts() {
        ActMain main = Host.logIn("09121234567", "Sara");
        // The crash finishes the current screen and opens the report screen, and the crash text is
        // stored in preferences.
        crash("A12 broken tab");
        assertTrue(main.isFinishing());
        ActCrashReport report = Host.open(ActCrashReport.class, 5000);
        assertTrue(PreferencesHelper.readFromPreferences(app, PreferenceName.CrashReport, "").contains("A12 broken tab"));

        // The more-info button uploads the report and then restarts, which ends the process. The
        // 10 s run gives the upload time to reach the backend before the exit.
        endsTheProcess(() -> {
            Host.click(report, R.id.customactivityoncrash_error_activity_more_info_button);
            Host.run(10000);
        });
        assertEquals(1, Backend.crashReports().size());
        assertTrue(Backend.crashReports().get(0).contains("A12 broken tab"));
        // After the upload the stored report is cleared, and ActStart is the screen the restart
        // asks for.
        assertEquals("", PreferencesHelper.readFromPreferences(app, PreferenceName.CrashReport, ""));
        assertEquals(ActStart.class.getName(), started(ActStart.class));
    }

    @Test
    public void a12_aReportNotUploadedIsSentAtTheNextStartOfTheHub() {
        Host.logIn("09121234567", "Sara");
        crash("A12 lost report");
        ActCrashReport report = Host.open(ActCrashReport.class, 5000);
        // Restart ends the process without uploading, so the report stays stored and the backend
        // holds none.
        endsTheProcess(() -> Host.click(report, R.id.customactivityoncrash_error_activity_restart_button));
        assertTrue(Backend.crashReports().isEmpty());

        Host.open(ActStart.class, 5000);
        Host.open(ActMain.class, 20000);
        // The next hub start sends the stored report and then clears it.
        assertTrue(Host.waitUntil(() -> PreferencesHelper.readFromPreferences(app, PreferenceName.CrashReport, "").isEmpty(), 10000));
        assertTrue(Backend.crashReports().get(0).contains("A12 lost report"));
    }

    @Test
    public void a13_eachScreensSecondsAreUploadedByTheHubOnceThereAreFive() throws Exception {
        ActMain main = Host.logIn("09121234567", "Sara");
        for (int visit = 1; visit <= 5; visit++) {
            Host.click(main, R.id.linSetting);
            // The settings activity is built from the started intent so the test holds its
            // controller and can pause, stop and destroy it. Its screen time is stored on destroy.
            ActivityController<ActSetting> setting = Robolectric.buildActivity(ActSetting.class, Host.nextStarted()).setup();
            // 1.1 s of looper time for each visit, five visits in all.
            Host.run(1100);
            setting.pause().stop().destroy();
            ArrayList<ActivityTime> stored = new PreferencesHelper<ArrayList<ActivityTime>>()
                    .readFromPreferences(app, PreferenceName.ActivityTime, new TypeToken<ArrayList<ActivityTime>>() {
                    });
            assertEquals(visit, stored.size());
            // At four stored entries a hub start uploads nothing, and the backend's customer_time
            // is still 0.
            if (visit == 4) {
                Robolectric.buildActivity(ActMain.class).setup();
                Host.run(1000);
                assertEquals(0, Host.api().getCustomerAnalyze().execute().body().customer_time);
            }
        }

        // With five entries the hub uploads them, clears the static list and the stored
        // preference, and the backend counts at least 5.
        Robolectric.buildActivity(ActMain.class).setup();
        assertTrue(Host.waitUntil(() -> AppController.activityTimes.isEmpty(), 10000));
        assertEquals("", PreferencesHelper.readFromPreferences(app, PreferenceName.ActivityTime, ""));
        assertTrue(Host.api().getCustomerAnalyze().execute().body().customer_time >= 5);
    }
}
