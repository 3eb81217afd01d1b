/*
 * Registers one PhoneCallback for call-state changes the first time any broadcast reaches this
 * receiver, and can unregister it again.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncomingCall extends BroadcastReceiver {

    private TelephonyManager mTelephonyManager;
    static PhoneCallback phoneCallback;

    @Override
    public void onReceive(Context context, Intent intent) {

        mTelephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // The static field makes the registration happen once per process, however many broadcasts
        // arrive.
        if (phoneCallback == null) {
            phoneCallback = new PhoneCallback(context);
            mTelephonyManager.listen(phoneCallback, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    public void onDestroy() {

        // Uses the manager stored by onReceive, so onReceive must have run on this instance first.
        mTelephonyManager.listen(null, PhoneStateListener.LISTEN_NONE);
    }

}
