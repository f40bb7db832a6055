package com.lanvimex.sample.myUtils;

/**
 * Converts between a player's position and a progress bar's 0-100 percentage.
 */
public class Utilities {

    /**
     * Returns how far current is through total, as a whole percentage from 0 to 100; 0 while the
     * total is unknown.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration <= 0) return 0;
        return (int) (currentDuration * 100 / totalDuration);
    }

    /**
     * Returns the position in milliseconds that a progress percentage stands for in a track of
     * totalDuration milliseconds.
     */
    public int progressToTime(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
