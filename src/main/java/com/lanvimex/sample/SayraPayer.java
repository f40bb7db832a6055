package com.lanvimex.sample;

import android.content.Context;
import android.media.MediaPlayer;

public class SayraPayer {

    private MediaPlayer mediaPlayer;
    private boolean isStop;

    public void stop() {
        if (mediaPlayer != null && !isStop) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops the previous clip and creates a new player on every call. On completion the player
     * stops, releases itself and sets isStop, so a later stop() leaves it alone until the next play.
     */
    public void play(Context context, int rawResID) {

        stop();
        isStop = false;
        mediaPlayer = MediaPlayer.create(context, rawResID);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isStop = true;
                mp.stop();
                mp.release();
            }
        });
        mediaPlayer.start();
    }

}
