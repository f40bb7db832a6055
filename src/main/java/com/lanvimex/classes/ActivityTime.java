/*
 * Pairs a numeric activity code with a time value. The constructor turns an activity name into
 * that code once, and both values are then kept in private fields.
 */
package com.lanvimex.classes;

import java.io.Serializable;

public class ActivityTime implements Serializable {

    /**
     * Codes run from 2 to 16. The code 4 is shared by "ActMain" and by every name that matches no
     * case.
     */
    private int activity;
    private int time;

    /**
     * Names must match exactly, including case: "ActChatting" gives 7, while "actchatting" or
     * "Unknown" falls through to the default 4. A null name throws NullPointerException, as any
     * switch on a null String does.
     */
    public ActivityTime(String activity, int time) {
        switch (activity) {
            case "ActStart":
                this.activity = 2;
                break;
            case "ActLogin":
                this.activity = 3;
                break;
            case "ActMain":
                this.activity = 4;
                break;
            case "ActProfile":
                this.activity = 5;
                break;
            case "ActChatManagement":
                this.activity = 6;
                break;
            case "ActChatting":
                this.activity = 7;
                break;
            case "ActCrashReport":
                this.activity = 8;
                break;
            case "ActEditProfile":
                this.activity = 9;
                break;
            case "ActEvent":
                this.activity = 10;
                break;
            case "ActFirstTime":
                this.activity = 11;
                break;
            case "ActGuest":
                this.activity = 12;
                break;
            case "ActLanding":
                this.activity = 13;
                break;
            case "ActQuestion":
                this.activity = 14;
                break;
            case "ActShare":
                this.activity = 15;
                break;
            case "ActSubscribeMarket":
                this.activity = 16;
                break;
            default:
                this.activity = 4;
                break;
        }
        // time is stored unchanged, with no range check.
        this.time = time;
    }
}
