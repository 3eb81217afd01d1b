/*
 * Sets the first unlock pattern with the same two-round flow as ChangePatternActivity: a drawing
 * of four or more cells is recorded, the confirm button starts a confirmation round, and a
 * matching second drawing is saved under "city" in the default shared preferences. Around that
 * flow it keeps flags in the "SettingPreference" file: "LockScreen" is forced false on start and
 * set true only on save, and "finishActivity" records 2 after a save or 1 after cancel. Back is
 * ignored, so the screen ends only through save, cancel or the ad closing.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class FirstChangePatternActivity extends AppCompatActivity {

    public static String save;
    private Button confirmButton;
    Intent returnIntent;
    /**
     * The "SettingPreference" file, shared by onCreate, confirmButtonAction and
     * cancelButtonAction.
     */
    SharedPreferences prefs;
    List<LockPatternView.Cell> lastPattern;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.insert);

        //shared
        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean("LockScreen", false);
        ed.commit();

        //ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // When an ad was shown on save, this is the path that finishes the activity.
                requestNewInterstitial();
                finish();
            }
        });

        returnIntent = new Intent();
        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);
        confirmButton = (Button) findViewById(R.id.insert_pattern_continue);
       LockPatternActive.lockTextInfo.setText("draw_pattern_and_press_continue");
        LockPatternActive.lockPatternView.setOnPatternListener(mPatternViewListener);
    }

    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            LockPatternActive.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            LockPatternActive.lockTextInfo.setText("release_finger_when_done_message");
            confirmButton.setEnabled(false);
            // In the first round each new stroke drops the earlier draft; once the label has
            // become R.string.conf the first pattern is kept for comparison.
            if (FirstChangePatternActivity.this.getApplicationContext().getString(R.string.conti).equals(confirmButton.getText())) {
                lastPattern = null;
            }

        }

        @Override
        public void onPatternCleared() {}

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {}

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent last_event) {}

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
           doCreatePattern(pattern);
        }
    };

    protected void setLockTextInfo(int rvalue) {
        LockPatternActive.lockTextInfo = (TextView) findViewById(rvalue);
    }

    /**
     * setting the lock view pattern
     * @param rvalue
     */
    protected void setLockPatternView(int rvalue) {
        LockPatternActive.lockPatternView = (LockPatternView) findViewById(rvalue);
        LockPatternActive.lockPatternView.setTactileFeedbackEnabled(false);
    }

    /**
     * Do pattern check here
     * @param pattern
     */
    private void doCreatePattern(List<LockPatternView.Cell> pattern) {
        /**
         * if pattern length smaller than four go here
         */
        if (pattern.size() < 4) {
            // Drawings under four cells are rejected without touching lastPattern, so the current
            // round continues.
            LockPatternActive.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            LockPatternActive.lockTextInfo.setText("connect_4dots_message");
        }
        /**
         * After drawing the first time go here
         */
        else if (lastPattern == null) {
            /* first time passed draw unlock pattern */
            lastPattern = new ArrayList<LockPatternView.Cell>();
            // Only this branch sets lastPattern; it is reached in the first round because
            // onPatternStart nulls the draft there.
            lastPattern.addAll(pattern);
            LockPatternActive.lockTextInfo.setText("pattern_record_message");
            confirmButton.setEnabled(true);
        }
        /**
         * Second time checked
         */
        else if (LockPatternUtils.patternToSha1(lastPattern).equals(LockPatternUtils.patternToSha1(pattern))) {
            // Match found: the enabled button now saves, since its label is no longer
            // R.string.conti.
            LockPatternActive.lockTextInfo.setText("your_new_unlock_pattern_message");
            confirmButton.setEnabled(true);
        }
        /**
         * If the patterns differ go here
         */
        else {
            // On mismatch the first pattern is kept, so the user can simply redraw.
            LockPatternActive.lockTextInfo.setText("redraw_pattern_to_confirm_message");
            confirmButton.setEnabled(false);
            LockPatternActive.lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        }
    }


    /**
     * Behaviour follows the button label: R.string.conti starts the confirmation round, any other
     * label stores the pattern and the flags.
     */
    public void confirmButtonAction(View view) {
        /**
         *  Check current text is same as the confirmButton
         */

        if (getApplicationContext().getString(R.string.conti).equals(confirmButton.getText())) {

            //  Clear cell and reset the lockPattern view
            LockPatternActive.lockPatternView.clearPattern();
            //  Ask to redraw the pattern
            LockPatternActive.lockTextInfo.setText("redraw_pattern_to_confirm_message");
            confirmButton.setText(R.string.conf);
            confirmButton.setEnabled(false);
        }

        /**
         * else go change record and finish
         */
        else {

            save = LockPatternUtils.patternToString(lastPattern);

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("city", save);
            editor.commit();

            SharedPreferences.Editor ed = prefs.edit();
            // Marks the lock as on only after a pattern has been stored.
            ed.putBoolean("LockScreen", true);
            ed.commit();

            SharedPreferences.Editor ed1 = prefs.edit();
            // 2 marks a completed save; cancelButtonAction writes 1.
            ed1.putInt("finishActivity", 2);
            ed1.commit();

            // If an ad is shown, finishing waits for onAdClosed; otherwise the screen ends here.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                finish();
            }

            }
    }

    /**
     * Left empty so the back key cannot leave the screen without save or cancel.
     */
    @Override
    public void onBackPressed() {
    }

    public void cancelButtonAction(View view) {
        // finish only schedules the end of the activity, so the preference write below still runs.
        finish();
        SharedPreferences.Editor ed1 = prefs.edit();
        ed1.putInt("finishActivity", 1);
        ed1.commit();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

}
