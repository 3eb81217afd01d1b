/*
 * Robolectric tests that follow the lock screen across the app's receivers and service: a
 * background picked in one activity and shown by another, a receiver registered by the service,
 * the boot broadcast, phone calls and the minute tick. Broadcasts and call-state changes are
 * delivered through the main looper, which each step idles before asserting. Started activities
 * and services are read off Robolectric's queues, so each read consumes one entry. Static flags in
 * MyApplication and IncomingCall persist between tests in the same sandbox, so setUp resets them
 * first.
 */
package com.dramenia.teddy.pattern.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    private Application application;
    private ShadowApplication shadowApplication;

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        shadowApplication = shadowOf(application);
        // Clears the visible and ringing flags and the static call callback, so one test's call or
        // open lock screen does not change the next test's outcome.
        MyApplication.activityPaused();
        MyApplication.ringingFalse();
        IncomingCall.phoneCallback = null;
    }

    /**
     * sendBroadcast only queues delivery on the main looper; idle runs the receivers before the
     * caller asserts.
     */
    private void broadcast(String action) {
        application.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops the next started activity off the queue and returns null once it is empty, so two calls
     * in a row check that exactly one activity was started.
     */
    private String nextStartedActivity() {
        Intent intent = shadowApplication.getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void thePickedBackgroundIsTheOneTheLockScreenShows() {
        // Clicking the third image is expected to store that choice and finish the picker.
        ScreenLockWalpaer walpaer = Robolectric.setupActivity(ScreenLockWalpaer.class);
        walpaer.findViewById(R.id.image3).performClick();
        assertTrue(walpaer.isFinishing());

        // A fresh lock screen reads the stored choice; getCreatedFromResId compares resource ids
        // instead of bitmaps.
        LockPatternActive lock = Robolectric.setupActivity(LockPatternActive.class);
        ImageView background = (ImageView) lock.wrapperView.findViewById(R.id.imgBackground);
        assertEquals(R.drawable.image3, shadowOf(background.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theLockScreenComesUpWhenTheScreenGoesOffWhileTheServiceRuns() {
        // The lock must be on before create, which registers the screen-off receiver and records
        // that in a static flag.
        PreferenceData.setLockerStatus(application, true);
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        assertTrue(LockScreenService.isScreenReceiverRegistered);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(LockPatternActive.class.getName(), nextStartedActivity());

        // destroy must unregister the receiver, so a later screen-off starts nothing.
        PreferenceData.setLockerStatus(application, false);
        service.destroy();
        assertFalse(LockScreenService.isScreenReceiverRegistered);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStartedActivity());
    }

    @Test
    public void afterARebootTheLockScreenAndServiceComeBackOnlyWhenTheLockIsOn() {
        // With the stored status at its default, the boot broadcast starts neither the lock screen
        // nor the service.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertNull(nextStartedActivity());
        assertNull(shadowApplication.getNextStartedService());

        PreferenceData.setLockerStatus(application, true);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(LockPatternActive.class.getName(), nextStartedActivity());
        assertEquals(LockScreenService.class.getName(),
                shadowApplication.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aCallClosesTheLockScreenOrStopsTheServiceUntilItEnds() {
        PreferenceData.setLockerStatus(application, true);
        // The phone-state broadcast is sent twice; the single started activity checked at the end
        // of the test fails if each broadcast adds its own call listener.
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);

        // setup leaves the lock screen resumed, which marks it visible.
        ActivityController<LockPatternActive> lock = Robolectric.buildActivity(LockPatternActive.class).setup();
        assertTrue(MyApplication.isActivityVisible());
        // Ringing while the lock screen is visible finishes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(lock.get().isFinishing());
        lock.pause().stop().destroy();
        assertFalse(MyApplication.isActivityVisible());

        // Going idle first makes the next ringing a new transition; with no lock screen visible it
        // stops the service instead.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(LockScreenService.class.getName(),
                shadowApplication.getNextStoppedService().getComponent().getClassName());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockScreenService.class.getName(),
                shadowApplication.getNextStartedService().getComponent().getClassName());

        // A lock screen showing when the call ends is started again on idle, exactly once, as the
        // following null check shows.
        Robolectric.buildActivity(LockPatternActive.class).setup();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(LockPatternActive.class.getName(), nextStartedActivity());
        assertNull(nextStartedActivity());
    }

    @Test
    public void eachMinuteTheLockScreenShowsTheCurrentTime() {
        ActivityController<LockPatternActive> lock = Robolectric.buildActivity(LockPatternActive.class).setup();
        TextView time = (TextView) lock.get().wrapperView.findViewById(R.id.tvTime);
        // Clearing the text shows that the tick itself rewrote it, in 24-hour form such as 09:05.
        time.setText("");
        broadcast(Intent.ACTION_TIME_TICK);
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());

        lock.pause().stop().destroy();
        // After destroy and a second of idling, Duration.ZERO means nothing is left queued on the
        // main looper, so no clock update stays posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
