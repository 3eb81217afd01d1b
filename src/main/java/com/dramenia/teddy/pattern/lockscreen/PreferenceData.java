/*
 * Reads and writes the locker on/off flag in the app's default shared preferences under
 * Constant.LOCK_STATUS. The lock service, the screen receiver and the phone listener all read this
 * flag.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {

    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void setLockerStatus(Context ctx, Boolean status) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(Constant.LOCK_STATUS, status);
        // commit writes synchronously, so the flag is stored before the caller goes on to start or
        // stop the service.
        editor.commit();
    }

    public static Boolean getLockerStatus(Context ctx) {
        // Returns false if the flag has never been written, so the locker starts out off.
        return getSharedPreferences(ctx).getBoolean(Constant.LOCK_STATUS,
                false);
    }

}
