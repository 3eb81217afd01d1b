/*
 * Tests the settings screen reached through the launcher intent. They cover the lock icon and
 * stored lock status, the phone-state permission request and the dialog shown when it is denied,
 * and the service stopping when the lock is turned off. They also check the intent each row starts
 * and the exit dialog on back. Dialog button clicks are delivered through the main looper, so the
 * tests idle it before checking that the activity finishes.
 */
package com.dramenia.teddy.pattern.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds the screen with the launch intent so it starts as it would from the home screen.
     */
    private static ScreenLockSettingActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return (ScreenLockSettingActivity) Robolectric.buildActivity(ScreenLockSettingActivity.class, intent)
                .setup().get();
    }

    private static int lockIcon(ScreenLockSettingActivity activity) {
        // Returns the resource id of the lock icon, which tells the on and off drawables apart.
        return shadowOf(((ImageView) activity.findViewById(R.id.lock_off_on)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theLauncherOpensTheSettingsWithTheLockOffAndAsksForPermissions() {
        ScreenLockSettingActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(R.drawable.of, lockIcon(activity));
        // Each of the eight rows must be laid out and visible.
        for (int id : new int[]{R.id.screenlock, R.id.changekey, R.id.background, R.id.default_lock, R.id.rateapp,
                R.id.moreapp, R.id.shareapp, R.id.privacy}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        // At launch the activity asks for phone-state permission and then opens the system screen
        // for drawing over other apps.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // The first queued start is discarded; the overlay-permission screen is the second.
        shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadow.getNextStartedActivity().getAction());

        // A grant shows no dialog; a denial opens one whose positive button closes the activity
        // once the looper runs.
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertFalse(activity.isFinishing());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGrantedPermissionIsNotAskedFor() {
        // When the permission is already granted, no request is made, so the last requested
        // permission is null.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void turningTheLockOffStopsTheService() {
        // Writes the stored lock flag directly to the preferences file that PreferenceData reads,
        // so the screen opens with the lock on.
        RuntimeEnvironment.getApplication().getSharedPreferences("SettingPreference", 0).edit()
                .putBoolean("LockScreen", true).putInt("finishActivity", 2).commit();
        ScreenLockSettingActivity activity = launch();
        assertEquals(R.drawable.on, lockIcon(activity));
        assertTrue(PreferenceData.getLockerStatus(activity));

        // A click with the lock on turns it off, switches the icon and stops the service.
        activity.findViewById(R.id.screenlock).performClick();
        assertEquals(R.drawable.of, lockIcon(activity));
        assertFalse(PreferenceData.getLockerStatus(activity));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void theOtherRowsStartTheirIntentsAndBackAsksToExit() {
        ScreenLockSettingActivity activity = launch();
        ShadowActivity shadow = shadowOf(activity);
        // Drops the starts made at launch so that each later read is the intent from the row just
        // clicked.
        shadow.clearNextStartedActivities();
        activity.findViewById(R.id.rateapp).performClick();
        assertEquals("market://details?id=com.dramenia.teddy.pattern.lockscreen",
                shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.moreapp).performClick();
        assertEquals("market://developer?id=exampledeveloper", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.shareapp).performClick();
        // Sharing goes through a chooser, and the text sits in the wrapped intent carried in
        // EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://play.google.com/store/apps/details?id=com.dramenia.teddy.pattern.lockscreen",
                share.getStringExtra(Intent.EXTRA_TEXT));
        activity.findViewById(R.id.privacy).performClick();
        assertEquals("https://privacy.example/lockscreen", shadow.getNextStartedActivity().getDataString());
        activity.findViewById(R.id.default_lock).performClick();
        // This row opens the system action for setting a new device lock.
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadow.getNextStartedActivity().getAction());

        // Back does not close the screen at once; it shows a dialog whose negative button finishes
        // the activity after the looper runs.
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate app", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
