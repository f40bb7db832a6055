/*
 * Counts down a number of seconds on an Android Handler, one step per second, and reports to an
 * iCounter listener. Calls chain: init creates the handler and listener sets the callback, both
 * before startTime (reports each remaining time as text) or startSleep (reports only the finish).
 * Both loops share time, and stopTime zeroes it so isRun turns false.
 */
package com.lanvimex.sample;

import android.os.Handler;

public class Counter {

    public interface iCounter {
        void counterTime(String txtTime);

        void counterFinish();
    }

    private int time, sec, min;
    private String secPrefix, minPrefix;
    private iCounter listener;

    private Handler handler;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before reporting, so with time 3 the ticks report 00:02, 00:01, then
            // 00:00 followed by counterFinish from CounterTime in that same tick.
            time--;
            if (time > 0)
                listener.counterTime(ConvertSecondToHHMMSSString(time));
            else
                listener.counterTime("00:00");
            CounterTime();
        }
    };

    /**
     * Must run before startTime or startSleep, because both post their ticks to this handler.
     */
    public Counter init() {
        handler = new Handler();
        return this;
    }

    public Counter time(int time) {
        this.time = time;
        return this;
    }

    public Counter listener(iCounter listener) {
        this.listener = listener;
        return this;
    }

    public Counter startTime() {
        CounterTime();
        return this;
    }

    public Counter startSleep() {
        Sleep();
        return this;
    }

    public void stopTime() {
        // Removes the pending tick of startTime and of startSleep alike.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        handler = null;
        runnable = null;
        time = 0;
    }

    public boolean isRun() {
        return time > 0;
    }

    // Ticks once per second, reporting the remaining time until it reaches zero
    private void CounterTime() {
        // If time is already zero, counterFinish fires at once inside startTime, with no delay.
        if (time > 0)
            handler.postDelayed(runnable, 1000);
        else
            listener.counterFinish();
    }

    // Counts down silently, only reporting when finished
    private void Sleep() {
        if (time > 0)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    time--;
                    Sleep();
                }
            }, 1000);
        else
            listener.counterFinish();
    }

    /**
     * Hours appear only when nonzero: 3725 gives 1 hour, 125 left, 2 minutes, 5 seconds, so
     * "01:02:05"; 125 gives "02:05".
     */
    private String ConvertSecondToHHMMSSString(int time) {
        int hours = time / 3600;
        int secondsLeft = time % 3600;
        int minutes = secondsLeft / 60;
        int seconds = secondsLeft % 60;
        if (hours > 0)
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            return String.format("%02d:%02d", minutes, seconds);
    }

}
