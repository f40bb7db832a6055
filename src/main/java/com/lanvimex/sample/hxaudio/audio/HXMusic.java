package com.lanvimex.sample.hxaudio.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * The app's one background-music player. music() describes a track and play() starts it in
 * place of any other; pause() and resume() hold and continue it; stop() ends it, so resume()
 * no longer starts it; clear() also forgets the track.
 */
public class HXMusic {
    private static final String TAG = "HXMusic";

    private static MediaPlayer player;
    private static String playingPath;
    private static boolean paused;

    private String path;
    private boolean gapless;
    private boolean looped;

    private HXMusic() {
    }

    public static HXMusic music() {
        return new HXMusic();
    }

    /**
     * The file to play, by its path on the device.
     */
    public HXMusic load(String path) {
        this.path = path;
        return this;
    }

    /**
     * With looped, gapless makes the player repeat the track seamlessly; without it each round
     * restarts the track once it has ended.
     */
    public HXMusic gapless(boolean gapless) {
        this.gapless = gapless;
        return this;
    }

    public HXMusic looped(boolean looped) {
        this.looped = looped;
        return this;
    }

    /**
     * Starts the track. The same track still loaded just carries on (or resumes if paused); a
     * file that can't be played is logged and leaves no music.
     */
    public void play(Context context) {
        if (player != null && path != null && path.equals(playingPath) && (paused || player.isPlaying())) {
            resume(context);
            return;
        }
        clear();
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
            mp.setLooping(looped && gapless);
            if (looped && !gapless)
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer finished) {
                        finished.seekTo(0);
                        finished.start();
                    }
                });
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            Log.w(TAG, "can't play " + path, e);
            mp.release();
            return;
        }
        player = mp;
        playingPath = path;
        paused = false;
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    /**
     * Continues a track held by pause(); does nothing after stop() or clear().
     */
    public static void resume(Context context) {
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public static void stop() {
        if (player != null && (player.isPlaying() || paused))
            player.stop();
        paused = false;
    }

    public static void clear() {
        if (player != null)
            player.release();
        player = null;
        playingPath = null;
        paused = false;
    }

    public static boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
