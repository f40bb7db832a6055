/*
 * Base activity that drives the shared HXMusic player by screen lifecycle and logs how long each
 * screen stayed in front. onResume records a start time and pauses the music on a fixed set of
 * screens, matched by simple class name, resuming it on all others. onStop pauses it when another
 * package's activity is on top or the screen is not interactive, then appends the time on screen
 * to the static AppController.activityTimes list and writes the whole list to preferences. That
 * list is read back from preferences only while it is empty in memory, so stored entries are
 * merged in before the first new one is added. onDestroy stops and clears the player only for
 * ActMain.
 */
package com.lanvimex.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.reflect.TypeToken;
import com.lanvimex.application.AppController;
import com.lanvimex.classes.ActivityTime;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;
import com.lanvimex.sample.hxaudio.audio.HXMusic;

import java.util.ArrayList;
import java.util.List;

public class ActMother extends AppCompatActivity {

    /**
     * Used only for saving; onStop reads through a separate local helper of the same type.
     */
    private PreferencesHelper<ArrayList<ActivityTime>> preferencesHelper = new PreferencesHelper<>();
    private long startTime;
    private long endTime;

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with endTime in onStop; the measured span is from this resume to the next stop.
        startTime = System.currentTimeMillis();

        // Matching is on the exact simple class name, so renaming a subclass silently moves it to
        // the resume branch.
        switch (getClass().getSimpleName()) {
            case "ActLanding":
            case "ActStart":
            case "ActFirstTime":
            case "ActLogin":
            case "ActQuestion":
            case "ActCrashReport":
            case "ActChatting":
                HXMusic.pause();
                break;
            default:
                HXMusic.resume(getApplicationContext());

                break;

        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        if (Build.VERSION.SDK_INT >= 20) {
            // If API Level 20+
            isScreenOn = powerManager.isInteractive();
        } else {
            // If API Level is lower than 20
            //noinspection deprecation
            isScreenOn = powerManager.isScreenOn();
        }
        return isScreenOn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only ActMain's destruction ends playback; other screens being destroyed leave the player
        // as it is.
        switch (getClass().getSimpleName()) {
            case "ActMain":
                HXMusic.stop();
                HXMusic.clear();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isApplicationSentToBackground(getApplicationContext())) {
            HXMusic.pause();
        }

        // Pauses when the screen is off.
        if (!isScreenOn()){
            HXMusic.pause();
        }

        endTime = System.currentTimeMillis();
        // Stored history is loaded only while the in-memory list is empty; otherwise the list
        // already holds it and reading again would add duplicates.
        if (AppController.activityTimes.size() == 0) {
            // An empty stored string means nothing has been saved yet, so there is nothing to
            // parse.
            if (!(PreferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.ActivityTime, "").equals(""))) {
                // read
                PreferencesHelper<ArrayList<ActivityTime>> preferencesHelper = new PreferencesHelper<>();
                TypeToken<ArrayList<ActivityTime>> typeToken = new TypeToken<ArrayList<ActivityTime>>() {
                };
                ArrayList<ActivityTime> activityTimes = preferencesHelper.readFromPreferences(getApplicationContext(), PreferenceName.ActivityTime, typeToken);

                if (activityTimes != null) {
                    AppController.activityTimes.addAll(activityTimes);
                }
            }
        }
        // The difference is cast to int and then divided, dropping the remainder: 4500 ms becomes
        // 4 seconds, and under one second gives 0.
        AppController.activityTimes.add(new ActivityTime(getClass().getSimpleName(), (int) (endTime - startTime) / 1000));

        // Every stop adds one entry and rewrites the complete list under the same preference key.
        preferencesHelper.saveToPreferences(getApplicationContext(), PreferenceName.ActivityTime, AppController.activityTimes);
    }


    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks only for the top task; an empty list is treated as still in the foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


}
