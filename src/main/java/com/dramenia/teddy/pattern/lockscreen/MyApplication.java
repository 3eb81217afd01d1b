/*
 * Holds two process-wide static flags, one for whether an activity is visible and one for ringing,
 * set and read through static methods. Both activityPaused and activityFinished clear the visible
 * flag. Both flags start false in each new process.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.app.Application;

public class MyApplication extends Application {

    private static boolean activityVisible;
    private static boolean ringing;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }

    public static void activityFinished() {
        activityVisible = false;
    }

    public static boolean getringingVal() {
        return ringing;
    }

    public static void ringingTrue() {
        ringing = true;
    }

    public static void ringingFalse() {
        ringing = false;
    }
}
