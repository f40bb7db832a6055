package com.lanvimex.activity;

import com.lanvimex.Host;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExploreTest {
    @Before
    public void start() throws Exception {
        Host.startDevice();
    }

    @After
    public void stop() {
        Host.stopDevice();
    }

    @Test
    public void explore() throws Exception {
        ActStart start = Robolectric.buildActivity(ActStart.class).setup().get();
        ActLanding landing = Host.open(ActLanding.class, 2000);
        System.out.println("LANDING " + Host.texts(landing.getWindow().getDecorView()));
        Host.screenshot(landing, new File("target/explore-landing.png"));
        PreferencesHelper.saveToPreferences(RuntimeEnvironment.getApplication(), PreferenceName.FirstTime, true);
        Robolectric.buildActivity(ActStart.class).setup();
        ActLogin login = Host.open(ActLogin.class, 10000);
        System.out.println("LOGIN " + Host.texts(login.getWindow().getDecorView()));
        Host.screenshot(login, new File("target/explore-login.png"));
    }
}
