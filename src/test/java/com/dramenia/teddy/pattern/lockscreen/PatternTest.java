/*
 * Tests pattern entry by sending synthetic touch events to LockPatternView at the centres of the
 * nine dots, numbered row * 3 + column. Setting or changing a pattern takes two matching drawings,
 * each followed by a button click. The result is stored in the default shared preferences as a
 * string of dot indexes, which the tests read back. Further tests check unlocking against that
 * stored string, keys and back presses on the lock screen, the serialization and hash helpers, and
 * how a touch between dots or a skipped dot is handled.
 */
package com.dramenia.teddy.pattern.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternTest {

    /**
     * Draws with a finger through the dots given as row * 3 + column; returns whether the view took the touch
     */
    static boolean draw(LockPatternView view, int... dots) {
        // Each dot sits at the centre of a third of the view: on a 300 by 300 view dot 5 is column
        // 2, row 1, so it is touched at (250, 150).
        float cellWidth = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long time = SystemClock.uptimeMillis();
        boolean taken = false;
        for (int i = 0; i < dots.length; i++) {
            // Only the first event is a press; the rest are moves, so all the dots form a single
            // gesture.
            MotionEvent event = MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    (dots[i] % 3 + 0.5f) * cellWidth, (dots[i] / 3 + 0.5f) * cellHeight, 0);
            // The OR makes the result true if the view consumed any of the events.
            taken |= view.dispatchTouchEvent(event);
        }
        // The release ends the gesture so the view can check the pattern.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 0, 0, 0));
        return taken;
    }

    static String saved() {
        // Returns an empty string when no pattern has been saved.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("city", "");
    }

    private static void drawTwiceAndConfirm(Activity activity, int... dots) {
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
        Button confirm = (Button) activity.findViewById(R.id.insert_pattern_continue);
        draw(view, dots);
        // The first drawing followed by a click moves the screen to the confirm step, and the
        // button text changes to match.
        confirm.performClick();
        assertEquals("Confirm", confirm.getText().toString());
        draw(view, dots);
        // The second drawing must match the first before the button is enabled; the final click
        // saves the pattern and finishes the activity.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void turningTheLockOnSavesThePatternAndStartsTheService() {
        ScreenLockSettingActivity settings = Robolectric.setupActivity(ScreenLockSettingActivity.class);
        ShadowActivity shadowSettings = shadowOf(settings);
        // With the lock off, this row starts pattern setup for a result.
        settings.findViewById(R.id.screenlock).performClick();
        Intent setup = shadowSettings.getNextStartedActivityForResult().intent;
        assertEquals(FirstChangePatternActivity.class.getName(), setup.getComponent().getClassName());

        // Cancel leaves the lock off
        FirstChangePatternActivity cancelled = Robolectric.buildActivity(FirstChangePatternActivity.class, setup)
                .setup().get();
        // Cancelling is driven directly with a null view, and the result is delivered by hand
        // because Robolectric does not route it back to the settings screen.
        cancelled.cancelButtonAction(null);
        shadowSettings.receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.of, shadowOf(((ImageView) settings.findViewById(R.id.lock_off_on)).getDrawable())
                .getCreatedFromResId());
        // Clears the started services so the last assertion sees only the service started after
        // the successful setup.
        shadowSettings.clearStartedServices();

        FirstChangePatternActivity activity = Robolectric.buildActivity(FirstChangePatternActivity.class, setup)
                .setup().get();
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
        TextView info = (TextView) activity.findViewById(R.id.lock_text_info);
        Button confirm = (Button) activity.findViewById(R.id.insert_pattern_continue);

        // Three dots are too few: the message asks for four and the button stays disabled.
        draw(view, 0, 1, 2);
        assertEquals("connect_4dots_message", info.getText().toString());
        assertFalse(confirm.isEnabled());
        draw(view, 0, 1, 2, 5);
        confirm.performClick();
        // A different pattern at the confirm step is rejected and the button stays disabled.
        draw(view, 0, 3, 6, 7);
        assertEquals("redraw_pattern_to_confirm_message", info.getText().toString());
        assertFalse(confirm.isEnabled());
        // The full two-step entry is then done with the first pattern, stored as the indexes 0, 1,
        // 2, 5 joined into one string.
        drawTwiceAndConfirm(activity, 0, 1, 2, 5);
        assertEquals("0125", saved());

        // The result arrives marked cancelled, yet the icon turns on and the service starts, so
        // the settings screen goes by stored state rather than the result code.
        shadowSettings.receiveResult(setup, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.on, shadowOf(((ImageView) settings.findViewById(R.id.lock_off_on)).getDrawable())
                .getCreatedFromResId());
        assertTrue(PreferenceData.getLockerStatus(settings));
        assertEquals(LockScreenService.class.getName(),
                shadowSettings.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void changingThePatternSavesTheNewOne() {
        ChangePatternActivity activity = Robolectric.setupActivity(ChangePatternActivity.class);
        // Dots 8, 4 and 0 lie on a diagonal, with the centre dot drawn explicitly, so the saved
        // string is exactly the drawn order.
        drawTwiceAndConfirm(activity, 8, 4, 0, 1, 2);
        assertEquals("84012", saved());
    }

    @Test
    public void theSavedPatternUnlocksAndAnotherDoesNot() {
        // commit writes synchronously, so the lock screen created next reads this pattern.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("city", "3456").commit();
        LockPatternActive activity = Robolectric.setupActivity(LockPatternActive.class);
        // The lock screen's view and text are reached through static fields.
        LockPatternView view = LockPatternActive.lockPatternView;

        draw(view, 3, 4);
        assertEquals("connect_4dots_message", LockPatternActive.lockTextInfo.getText().toString());
        // The same dots in reverse order are rejected, so order matters.
        draw(view, 6, 5, 4, 3);
        assertEquals("redraw_pattern_to_confirm_message", LockPatternActive.lockTextInfo.getText().toString());
        activity.onBackPressed();
        // Volume-up is consumed, and neither it nor the back press closes the lock screen.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(activity.isFinishing());
        // Only the saved order unlocks and finishes the activity.
        draw(view, 3, 4, 5, 6);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void patternRules() {
        List<LockPatternView.Cell> pattern = LockPatternUtils.stringToPattern("0125");
        assertEquals("0125", LockPatternUtils.patternToString(pattern));
        // An empty string gives an empty pattern.
        assertTrue(LockPatternUtils.stringToPattern("").isEmpty());
        assertEquals(LockPatternUtils.patternToSha1(pattern), LockPatternUtils.patternToSha1(
                LockPatternUtils.stringToPattern("0125")));
        // The reversed pattern hashes differently, so the hash depends on dot order.
        assertNotEquals(LockPatternUtils.patternToSha1(pattern), LockPatternUtils.patternToSha1(
                LockPatternUtils.stringToPattern("5210")));
    }

    @Test
    public void aTouchOffTheDotsStartsNothingAndADotPassedOverJoins() {
        ChangePatternActivity activity = Robolectric.setupActivity(ChangePatternActivity.class);
        LockPatternView view = (LockPatternView) activity.findViewById(R.id.lock_pattern_view);
        long time = SystemClock.uptimeMillis();
        // A press exactly on the corner shared by dots 0, 1, 3 and 4 hits no dot; the view returns
        // false and the prompt is unchanged.
        assertFalse(view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                view.getWidth() / 3f, view.getHeight() / 3f, 0)));
        assertEquals("draw_pattern_and_press_continue", LockPatternActive.lockTextInfo.getText().toString());

        // Drawing 0 then 2 passes over dot 1, which is added, so the saved string is 0, 1, 2, 5,
        // 4.
        drawTwiceAndConfirm(activity, 0, 2, 5, 4);
        assertEquals("01254", saved());
    }
}
