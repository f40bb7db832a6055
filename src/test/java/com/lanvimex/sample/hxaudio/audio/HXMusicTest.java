/*
 * Drives the static HXMusic player through load, pause, resume, stop and clear. The clip is a
 * sixty-second file registered for a made-up path in ShadowMediaPlayer, and isPlaying is checked
 * after each step.
 */
package com.lanvimex.sample.hxaudio.audio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class HXMusicTest {

    @Test
    public void pausesResumesAndStaysStoppedAfterStop() {
        Context context = RuntimeEnvironment.getApplication();
        String path = "/sdcard/music.mp3";
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));

        HXMusic.music().load(path).gapless(true).looped(true).play(context);
        assertTrue(HXMusic.isPlaying());
        HXMusic.pause();
        assertFalse(HXMusic.isPlaying());
        HXMusic.resume(context);
        assertTrue(HXMusic.isPlaying());

        HXMusic.stop();
        // After stop, resume must not restart playback; only a fresh load and play does.
        HXMusic.resume(context);
        assertFalse(HXMusic.isPlaying());
        HXMusic.music().load(path).gapless(true).looped(true).play(context);
        assertTrue(HXMusic.isPlaying());
        HXMusic.clear();
        assertFalse(HXMusic.isPlaying());
    }
}
