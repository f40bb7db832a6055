/*
 * Runs PreferencesHelper against Robolectric's application context. Static calls save and read
 * booleans, ints and strings under a PreferenceName or a plain string key, and clear one key or
 * every key. A generic instance stores an object and reads it back through a Gson TypeToken.
 */
package com.lanvimex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.reflect.TypeToken;
import com.lanvimex.classes.Occupation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesHelperTest {

    @Test
    public void storesReadsAndClearsValues() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesHelper.saveToPreferences(context, PreferenceName.MuteMusic, true);
        PreferencesHelper.saveToPreferences(context, "Count", 7);
        PreferencesHelper.saveToPreferences(context, "Name", "sara");
        assertTrue(PreferencesHelper.readFromPreferences(context, PreferenceName.MuteMusic, false));
        assertEquals(7, PreferencesHelper.readFromPreferences(context, "Count", 0));

        PreferencesHelper.clearFromPreferences(context, "Name");
        // After clearFromPreferences, the read falls back to the given default "none", as it would
        // for a key that was never saved.
        assertEquals("none", PreferencesHelper.readFromPreferences(context, "Name", "none"));
        PreferencesHelper.clearAllFromPreferences(context);
        // clearAllFromPreferences also removes the MuteMusic flag saved as true, so the default
        // false comes back.
        assertFalse(PreferencesHelper.readFromPreferences(context, PreferenceName.MuteMusic, false));
    }

    @Test
    public void storesObjectsAsJson() {
        Context context = RuntimeEnvironment.getApplication();
        Occupation occupation = new Occupation();
        occupation.id = 3;
        occupation.name = "nurse";
        new PreferencesHelper<Occupation>().saveToPreferences(context, "Occupation", occupation);
        Occupation read = new PreferencesHelper<Occupation>().readFromPreferences(context, "Occupation",
                new TypeToken<Occupation>() {});
        assertEquals(3, read.id);
        assertEquals("nurse", read.name);
    }
}
