/*
 * Sets up process-wide state once at start and keeps it in static fields that the rest of the app
 * reads. onCreate initializes Tapsell, applies the saved night-mode choice, restores BaseInfo from
 * preferences, and builds the cache directory paths and fonts. It then configures the web view
 * cache, the downloader, the crash screen and a notification click listener. The class also
 * observes the process lifecycle, so background music pauses when the app leaves the foreground.
 */
package com.lanvimex.application;

import android.graphics.Typeface;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import co.brimevio.plus.Brimevio;
import co.brimevio.plus.notification.NotificationButtonData;
import co.brimevio.plus.notification.NotificationData;
import co.brimevio.plus.notification.BrimevioNotification;
import co.brimevio.plus.notification.BrimevioNotificationListener;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.google.gson.reflect.TypeToken;
import com.lanvimex.R;
import com.lanvimex.activity.ActCrashReport;
import com.lanvimex.activity.ActStart;
import com.lanvimex.classes.ActivityTime;
import com.lanvimex.classes.BaseInfo;
import com.lanvimex.classes.Occupation;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.hxaudio.audio.HXMusic;

import ir.tapsell.sdk.Tapsell;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class AppController extends MultiDexApplication implements LifecycleObserver {

    public static String DIR_SDCARD, SD_IMAGE, SD_DATA, SD_IMAGE_RESIZE, SD_FILE;
    public static BaseInfo baseInfo;
    public static Occupation occupation;
    /**
     * Read by the adapters, which use index 1 as the screen height that card sizes are derived
     * from.
     */
    public static int[] screenSize;
    public static ArrayList<ActivityTime> activityTimes = new ArrayList<>();
    public static Date dateJoined;
    public static Typeface IRANSansMobile_Light, IRANSansMobile_Medium, ARLRDBD, arlrdbd, fontIcon;

    /**
     * Fully qualified activity class name taken from the "activity" entry of a clicked
     * notification. It stays null until such a click happens.
     */
    public static String notificationOpenActivity;

    /**
     * Returns false when occupation is null and true when free_diamond is set. Otherwise it
     * returns true only if date_active is strictly later than dateJoined, so an activation at the
     * very moment of joining gives false.
     */
    public static boolean isFreeDiamond() {
        if (occupation == null) {
            return false;
        } else {
            if (occupation.free_diamond) {
                return true;
            } else if (occupation.date_active.after(dateJoined)) {
                return true;
            } else
                return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Tapsell.initialize(this, "YOUR_TAPSELL_APP_KEY");
        // Registers this object so the ON_STOP and ON_START methods below receive events for the
        // whole process, not for a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // DayNight defaults to false, so a fresh install starts in light mode.
        if (PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.DayNight, false)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        PreferencesHelper<BaseInfo> baseInfoPreferencesHelper = new PreferencesHelper<>();
        // The anonymous TypeToken subclass keeps the BaseInfo type available at run time for the
        // preference read.
        TypeToken<BaseInfo> baseInfoType = new TypeToken<BaseInfo>() {
        };
        BaseInfo storedBaseInfo = baseInfoPreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.BaseInfo, baseInfoType);
        // A null result leaves the current baseInfo unchanged instead of clearing it.
        if (storedBaseInfo != null) {
            baseInfo = storedBaseInfo;
        }

        // Every one of these paths ends with a slash, so callers can append a file name directly.
        DIR_SDCARD = getExternalCacheDir().getPath() + "/File/";
        SD_DATA = getExternalCacheDir().getPath() + "/Sayra/Data/";
        SD_FILE = getExternalCacheDir().getPath() + "/Sayra/File/";
        SD_IMAGE = getExternalCacheDir().getPath() + "/Sayra/Image/Original/";
        SD_IMAGE_RESIZE = getExternalCacheDir().getPath() + "/Sayra/Image/Resize/";

        IRANSansMobile_Light = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRANSansMobile_Light.ttf");
        IRANSansMobile_Medium = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRANSansMobile_Medium.ttf");
        arlrdbd = Typeface.createFromAsset(getApplicationContext().getAssets(), "IRANSansMobile_Medium.ttf");
        fontIcon = Typeface.createFromAsset(getApplicationContext().getAssets(), "Material-Design-Iconic-Font.ttf");

        WebViewCacheInterceptorInst instance = WebViewCacheInterceptorInst.getInstance();
        instance.init(new WebViewCacheInterceptor.Builder(this));

        // Both timeouts are in milliseconds, 30 seconds each.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder()
                .setReadTimeout(30_000)
                .setConnectTimeout(30_000)
                .build();
        PRDownloader.initialize(getApplicationContext(),config);


        // Replaces the default crash handling. An uncaught exception opens ActCrashReport with
        // error details and a restart button that launches ActStart, with 2000 ms set as the
        // minimum time between crashes.
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SHOW_CUSTOM)
                .enabled(true)
                .showErrorDetails(true)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(false)
                .minTimeBetweenCrashesMs(2000)
                .errorDrawable(R.drawable.customactivityoncrash_error_image)
                .restartActivity(ActStart.class)
                .errorActivity(ActCrashReport.class)
                .apply();



        BrimevioNotification brimevioNotification = Brimevio.getBrimevioService(BrimevioNotification.class);

        // The Brimevio notification service may be absent. In that case no click handling is
        // installed.
        if (brimevioNotification != null) {
            brimevioNotification.setNotificationListener(new BrimevioNotificationListener() {
                @Override
                public void onNotification(NotificationData notificationData) {

                }

                @Override
                public void onCustomContentNotification(Map<String, Object> custom) {

                }

                @Override
                public void onNotificationClick(NotificationData notificationData) {
                    // Only the "activity" key of the custom content is used. Its value must be a
                    // String naming a class in com.lanvimex.activity, or the cast throws
                    // ClassCastException.
                    if (notificationData.getCustomContent() != null) {
                        for (Map.Entry<String, Object> entry : notificationData.getCustomContent().entrySet()) {

                            if (entry.getKey().equals("activity")) {
                                notificationOpenActivity = "com.lanvimex.activity." + (String) entry.getValue();
                            }
                        }
                    }

                }

                @Override
                public void onNotificationDismiss(NotificationData notificationData) {

                }

                @Override
                public void onNotificationButtonClick(NotificationButtonData notificationButtonData, NotificationData notificationData) {

                }
            });


        }


    }


    /**
     * Through ProcessLifecycleOwner, this runs when the app as a whole moves to the background,
     * not on each switch between activities.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackgrounded() {
        HXMusic.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForegrounded() {
    }
}
