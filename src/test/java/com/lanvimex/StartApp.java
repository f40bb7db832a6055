package com.lanvimex;

import android.app.Activity;
import android.content.Intent;

import com.lanvimex.activity.ActStart;
import com.lanvimex.sample.PreferenceName;
import com.lanvimex.sample.PreferencesHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The start command (README), not a test of any job: the host's part of starting the app. It starts
 * the backend replacement, launches the manifest's launcher activity as Android does, lets the
 * start-up chain run and opens each screen the app asks for, pressing nothing. For each screen it
 * writes its name and visible texts to target/start/screens.txt and a picture to target/start/.
 * It starts the app twice: the first run, then a later start once the onboarding was seen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final File OUT = new File("target/start");
    private static int screen;

    @Before
    public void startDevice() throws Exception {
        Host.startDevice();
    }

    @After
    public void stopDevice() {
        Host.stopDevice();
    }

    @Test
    public void firstRun() throws IOException {
        launch("first run");
    }

    @Test
    public void laterStart() throws IOException {
        PreferencesHelper.saveToPreferences(RuntimeEnvironment.getApplication(), PreferenceName.FirstTime, true);
        launch("later start");
    }

    private void launch(String run) throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ActStart.class.getName());
        Activity activity = Robolectric.buildActivity(ActStart.class, launcher).setup().get();
        OUT.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(OUT, "screens.txt"), screen > 0))) {
            out.println("== " + run);
            while (activity != null) {
                Host.run(4000);
                if (!activity.isFinishing())
                    show(activity, out);
                Intent next = Host.nextStarted();
                activity = next == null ? null : Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(Activity activity, PrintWriter out) throws IOException {
        String name = activity.getClass().getSimpleName();
        File png = new File(OUT, String.format("%02d-%s.png", ++screen, name));
        Host.screenshot(activity, png);
        out.println(name + " " + Host.texts(activity.getWindow().getDecorView()) + " -> " + png);
        System.out.println("[start] " + name + " " + Host.texts(activity.getWindow().getDecorView()) + " -> " + png);
    }
}
