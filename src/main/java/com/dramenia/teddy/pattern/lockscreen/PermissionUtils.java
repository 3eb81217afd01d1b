/*
 * Checks whether READ_PHONE_STATE is granted, and shows a dialog that can only be closed by
 * pressing OK, which finishes the given activity.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

public class PermissionUtils {

    public static boolean canReadPhoneState(Context context) {
        // Context.checkSelfPermission exists only from API level 23.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void alertAndFinish(final Activity activity) {
        // With setCancelable(false), back or an outside tap cannot dismiss the dialog, so the user
        // must press OK, and the activity always closes.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.permission_needed)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        activity.finish();
                    }
                })
                .show();
    }
}
