/*
 * Brings up the lock pattern screen on boot and on screen-off, but only when the locker is enabled
 * or LockScreenService reports its screen receiver as registered. On boot it starts
 * LockPatternActive and LockScreenService. On screen-off it launches LockPatternActive through a
 * PendingIntent, unless MyApplication already reports it visible.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ScreenStateReceiver extends BroadcastReceiver {

	SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context context, Intent intent) {

		sharedPreferences = context.getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);
		// Either condition is enough: a registered screen receiver passes this check even when the
		// stored locker status is false.
		if ((PreferenceData.getLockerStatus(context)) || (LockScreenService.isScreenReceiverRegistered)
				) {

			String intentAction = intent.getAction();
			if (intentAction.equals(Intent.ACTION_BOOT_COMPLETED)) {

				Intent LockIntent = new Intent(context,
						LockPatternActive.class);
				// CLEAR_TOP reuses an existing lock activity in the task, and EXCLUDE_FROM_RECENTS
				// with NO_ANIMATION keeps it out of the recent-apps list and shows it without a
				// transition.
				LockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				context.startActivity(LockIntent);

				Intent service = new Intent(context, LockScreenService.class);
				context.startService(service);
			}

			else {
				if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {

					boolean lockactivityVisible = MyApplication.isActivityVisible();
					// The visibility check keeps a second lock screen from being launched on top
					// of one already showing.
					if (!lockactivityVisible) {
						Intent LockIntent = new Intent(context,
								LockPatternActive.class);
						LockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_ANIMATION);

						// Request code 0 and flags 0 give a PendingIntent for this activity
						// intent, which is sent at once below.
						PendingIntent pendingIntent = PendingIntent.getActivity(
								context, 0, LockIntent, 0);
						try {
							pendingIntent.send();
						} catch (PendingIntent.CanceledException e) {
							// A cancelled PendingIntent is only printed; no lock screen is shown
							// for that screen-off.
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
