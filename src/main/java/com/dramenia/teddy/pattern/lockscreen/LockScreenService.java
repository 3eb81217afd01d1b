/*
 * A background service that, while it exists, listens for the screen turning off through a
 * ScreenStateReceiver. A static flag reports whether that receiver is registered. START_STICKY
 * asks the system to recreate the service after it is killed, and binding is not offered.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

public class LockScreenService extends Service {

    static boolean isScreenReceiverRegistered;
    private ScreenStateReceiver screenStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        screenStateReceiver = new ScreenStateReceiver();
        // Screen-off broadcasts reach only receivers registered at runtime, which is why it is
        // registered here rather than in the manifest.
        registerReceiver(screenStateReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        isScreenReceiverRegistered = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenStateReceiver);
        // Cleared after unregistering so the flag matches the receiver's actual state.
        isScreenReceiverRegistered = false;
        super.onDestroy();
    }
}
