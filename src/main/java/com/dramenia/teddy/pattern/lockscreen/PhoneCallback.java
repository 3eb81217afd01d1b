/*
 * Listens for telephony events: cell info, data activity and service state changes are only
 * logged, while call state changes hide or restore the lock screen. Call handling acts only when
 * PreferenceData reports the locker as enabled. Ringing and off-hook close LockPatternActive if
 * MyApplication reports it visible; otherwise they set MyApplication's ringing flag and stop
 * LockScreenService. Idle reverses this: it relaunches LockPatternActive if it is flagged visible,
 * or else clears the ringing flag and restarts the service. The ringing flag pairs each stop made
 * during a call with a single restart at idle.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

public class PhoneCallback extends PhoneStateListener {


    /**
     * Tag shared by every Log call in this listener.
     */
    public static final String LOG_TAG = "PhoneCallback";

    /**
     * Held for the listener's lifetime to read the locker preference and to start or stop the lock
     * activity and service.
     */
    private final Context context;

    public PhoneCallback(Context context) {
        super();
        this.context = context;
    }

    /**
     * Maps a ServiceState constant to its name for the log text; any value outside the four listed
     * cases gives "UNKNOWN_STATE".
     */
    private String serviceStateToString(int ss) {
        String stateString = "UNKNOWN_STATE";
        switch (ss) {
            case ServiceState.STATE_POWER_OFF:
                stateString = "STATE_POWER_OFF";
                break;
            case ServiceState.STATE_IN_SERVICE:
                stateString = "STATE_IN_SERVICE";
                break;
            case ServiceState.STATE_OUT_OF_SERVICE:
                stateString = "STATE_OUT_OF_SERVICE";
                break;
            case ServiceState.STATE_EMERGENCY_ONLY:
                stateString = "STATE_EMERGENCY_ONLY";
                break;
        }
        return stateString;
    }

    /**
     * Dispatches on the call state reported by onCallStateChanged; any state other than idle,
     * off-hook or ringing is ignored.
     */
    private void handleCallState(int callState) {
        switch (callState) {
            // Call ended or no call: the lock screen that ringing or off-hook took down is brought
            // back.
            case TelephonyManager.CALL_STATE_IDLE:
                // Any exception from the preference read or from starting the activity or service
                // is caught and ignored, so the listener keeps running.
                try {

                    boolean lockstatus = PreferenceData.getLockerStatus(context);
                    if (lockstatus) {
                        boolean lockscreenvisible = MyApplication.isActivityVisible();
                        if (lockscreenvisible) {
                            Intent LockIntent = new Intent(context, LockPatternActive.class);
                            // NEW_TASK is required because the context held here need not be an
                            // Activity, and starting an activity from a non-Activity context
                            // without this flag throws.
                            LockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(LockIntent);
                        } else {
                            // The ringing flag is cleared before the service restarts, so a second
                            // idle event does not start it again.
                            boolean ringing = MyApplication.getringingVal();
                            if (ringing) {
                                MyApplication.ringingFalse();
                                context.startService(new Intent(context, LockScreenService.class));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // Off-hook: a call was answered or placed, so the lock screen is moved out of the way.
            case TelephonyManager.CALL_STATE_OFFHOOK:
                try {

                    boolean lockstatus = PreferenceData.getLockerStatus(context);
                    if (lockstatus) {
                        boolean lockscreenvisible = MyApplication.isActivityVisible();
                        if (lockscreenvisible) {
                            LockPatternActive.closeActivity();
                        } else {
                            boolean ringing = MyApplication.getringingVal();
                            // The stop is only sent when the flag is still false; a call that
                            // rings and is then answered reaches this point twice but stops the
                            // service once.
                            if (!ringing) {
                                MyApplication.ringingTrue();
                                context.stopService(new Intent(context, LockScreenService.class));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            // Ringing follows the same steps as off-hook, so whichever of the two arrives first
            // takes the lock screen down.
            case TelephonyManager.CALL_STATE_RINGING:
                try {

                    boolean lockstatus = PreferenceData.getLockerStatus(context);
                    if (lockstatus) {
                        boolean lockscreenvisible = MyApplication.isActivityVisible();
                        if (lockscreenvisible) {
                            LockPatternActive.closeActivity();
                        } else {
                            boolean ringing = MyApplication.getringingVal();
                            if (!ringing) {
                                MyApplication.ringingTrue();
                                context.stopService(new Intent(context, LockScreenService.class));
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    @Override
    public void onCellInfoChanged(List<CellInfo> cellInfo) {
        super.onCellInfoChanged(cellInfo);
        String text = "onCellInfoChanged: " + cellInfo;
        Log.i(LOG_TAG, text);
    }

    @Override
    public void onDataActivity(int direction) {
        super.onDataActivity(direction);

        String text = "onDataActivity:";
        // Each known direction adds its name to the log text, e.g. DATA_ACTIVITY_IN gives
        // "onDataActivity: DATA_ACTIVITY_IN".
        switch (direction) {
            case TelephonyManager.DATA_ACTIVITY_NONE:
                text += " DATA_ACTIVITY_NONE";
                break;
            case TelephonyManager.DATA_ACTIVITY_IN:
                text += " DATA_ACTIVITY_IN";
                break;
            case TelephonyManager.DATA_ACTIVITY_OUT:
                text += " DATA_ACTIVITY_OUT";
                break;
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                text += " DATA_ACTIVITY_INOUT";
                break;
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                text += " DATA_ACTIVITY_DORMANT";
                break;
            // An unknown direction is logged as a warning with its raw number and returns early,
            // so the info log below is skipped.
            default:
                text += " UNKNOWN " + direction;
                Log.w(LOG_TAG, text);
                return;
        }
        Log.i(LOG_TAG, text);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        String text = "";
        // If building the text throws, for example on a null serviceState, the exception is caught
        // and nothing is logged.
        try {
            text = "onServiceStateChanged: " + serviceState + "\n";
            text += "onServiceStateChanged: getOperatorAlphaLong " + serviceState.getOperatorAlphaLong() + "\n";
            text += "onServiceStateChanged: getOperatorAlphaShort " + serviceState.getOperatorAlphaShort() + "\n";
            text += "onServiceStateChanged: getOperatorNumeric " + serviceState.getOperatorNumeric() + "\n";
            text += "onServiceStateChanged: getIsManualSelection " + serviceState.getIsManualSelection() + "\n";
            text += "onServiceStateChanged: getRoaming " + serviceState.getRoaming() + "\n";
            // The state is logged both inside the object's own string and by name through
            // serviceStateToString.
            text += "onServiceStateChanged: " + serviceStateToString(serviceState.getState());
            Log.i(LOG_TAG, text);
        } catch (final Exception e) {
        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Only the state is used; the incoming number is not read.
        handleCallState(state);
    }

}
