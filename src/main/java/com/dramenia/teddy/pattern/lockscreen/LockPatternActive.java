/*
 * Shows the lock screen as a full-screen view added straight to the WindowManager above other
 * windows, and unlocks when a drawn pattern of four or more cells hashes the same as the one
 * stored under "city" in the default shared preferences. onCreate builds that overlay, picks a
 * background from the "selecttheme" setting, binds the pattern view and hint text into static
 * fields shared with the pattern-change screens, and starts the clock. A match sets unlocked to 1
 * and finishes; onDestroy then tells MyApplication whether the screen closed by unlock or
 * otherwise, and tears down the overlay and clock.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.List;

public class LockPatternActive extends AppCompatActivity {

    /**
     * Static and shared with ChangePatternActivity and FirstChangePatternActivity, which rebind it
     * to their own views; it points at whichever screen bound it last.
     */
    static LockPatternView lockPatternView;
    WindowManager winMan;
    RelativeLayout wrapperView;
    static TextView lockTextInfo;
    private Button confirmButton;
    /**
     * Last created instance, used by closeActivity to finish the screen from static code.
     */
    static Activity  mInstance;
    /**
     * 0 until a correct pattern is drawn; onDestroy reads it to choose activityFinished over
     * activityPaused.
     */
    private static int unlocked = 0;
    private TimeChangeReceiver timeChangeReceiver;
    TextView tvTime, tvDate;
    IntentFilter timeTickFilter;
    Typeface face;
    ImageView backGround;
    SharedPreferences prefs;
    SharedPreferences preferences;
    final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final WindowManager.LayoutParams layoutParams;
        // Window type by SDK level: 26 and up use TYPE_APPLICATION_OVERLAY, 23 and 24 use
        // TYPE_TOAST, and the rest, including 25 and every level below 23, use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        }
        else if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_TOAST, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        }
        else {
            layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        }

        winMan = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        wrapperView = new RelativeLayout(getBaseContext());

        getWindow().setAttributes(layoutParams);
        View.inflate(this, R.layout.active, wrapperView);
        // The overlay belongs to the application WindowManager, not to the activity, so it stays
        // on screen until onDestroy removes it; every view lookup goes through wrapperView because
        // no content view is set on the activity.
        winMan.addView(wrapperView, layoutParams);


        /**
         * keep a reference so closeActivity() can finish this screen
         */
        mInstance = this;
        // Reset for each new lock screen so an earlier unlock does not carry over.
        unlocked = 0;

        InitAdmobBanner();

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        backGround = (ImageView) wrapperView.findViewById(R.id.imgBackground);

        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        // Values 1 to 9 pick the matching image; a missing setting counts as 1, and any other
        // value leaves the background from the layout.
        if(prefs.getInt("selecttheme",1)==1) {
            backGround.setImageResource(R.drawable.image1);
        }
        else if(prefs.getInt("selecttheme",1)==2) {
            backGround.setImageResource(R.drawable.image2);
        }
        else if(prefs.getInt("selecttheme",1)==3) {
            backGround.setImageResource(R.drawable.image3);
        }
        else if(prefs.getInt("selecttheme",1)==4) {
            backGround.setImageResource(R.drawable.image4);
        }
        else if(prefs.getInt("selecttheme",1)==5) {
            backGround.setImageResource(R.drawable.image5);
        }
        else if(prefs.getInt("selecttheme",1)==6) {
            backGround.setImageResource(R.drawable.image6);
        }
        else if(prefs.getInt("selecttheme",1)==7) {
            backGround.setImageResource(R.drawable.image7);
        }
        else if(prefs.getInt("selecttheme",1)==8) {
            backGround.setImageResource(R.drawable.image8);
        }
        else if(prefs.getInt("selecttheme",1)==9) {
            backGround.setImageResource(R.drawable.image9);
        }

        setLockTextInfo(R.id.lock_text_info);
        setLockPatternView(R.id.lock_pattern_view);


        RelativeLayout ld = (RelativeLayout) wrapperView.findViewById(R.id.ld);
        ld.setVisibility(View.GONE);

        confirmButton = (Button) wrapperView.findViewById(R.id.insert_pattern_continue);
        lockTextInfo.setText("draw_pattern_and_press_continue");
        lockPatternView.setOnPatternListener(mPatternViewListener);


        // Get references to the time and date TextViews
        tvTime = (TextView) wrapperView.findViewById(R.id.tvTime);
        tvDate = (TextView) wrapperView.findViewById(R.id.tvDate);

        // setting the time font
        face = Typeface.createFromAsset(getAssets(), "HelveticaNeue-Thin.otf");
        tvTime.setTypeface(face);
        timeDate();
        changeDateTime();
    }

    /**
     * ACTION_TIME_TICK arrives once a minute, so the time and date are also filled at once to
     * avoid a blank clock until the first tick.
     */
    private void timeDate() {
        timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeChangeReceiver(tvTime, tvDate);
        registerReceiver(timeChangeReceiver, timeTickFilter);
        final TimeAndDateSetter tads = new TimeAndDateSetter(tvTime, tvDate);
        tads.setTimeAndDate();
    }

    /**
     * Reposts itself every 999 ms on handler; the loop stops only when onDestroy clears the
     * handler's queue.
     */
    private void changeDateTime() {
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                changeDateTime();
            }
        }, 999);
    }

    private final LockPatternView.OnPatternListener mPatternViewListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            lockTextInfo.setText("release_finger_when_done_message");
            // Stays disabled here; only a correct pattern enables it, just before the screen
            // finishes.
            confirmButton.setEnabled(false);

        }

        @Override
        public void onPatternCleared() {}

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {}

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern, MotionEvent last_event) {}

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            checkPattern(pattern);
        }
    };

    /**
     * Do pattern check here
     * @param pattern
     */
    private void checkPattern(List<LockPatternView.Cell> pattern) {
        /**
         * if pattern length smaller than four go here
         */
        if (pattern.size() < 4) {
            // Short drawings are rejected before the stored pattern is read.
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            lockTextInfo.setText("connect_4dots_message");
        }
        /**
         * else compare with the saved pattern
         */
        else {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Read on every attempt, so a pattern changed in the meantime takes effect at once.
            String savedPattern = sharedPreferences.getString("city", "");
            // The stored string is turned back into cells and both sides are hashed with SHA-1, so
            // the comparison is between hash strings.
            if (LockPatternUtils.patternToSha1(LockPatternUtils.stringToPattern(savedPattern)).equals(LockPatternUtils.patternToSha1(pattern))) {
                lockTextInfo.setText("your_new_unlock_pattern_message");
                confirmButton.setEnabled(true);
                unlocked = 1;
                // finish leads to onDestroy, which sees unlocked as 1 and calls
                // MyApplication.activityFinished.
                finish();
            }
            /**
             * If the patterns differ go here
             */
            else {
                lockTextInfo.setText("redraw_pattern_to_confirm_message");
                confirmButton.setEnabled(false);
                // A wrong drawing only shows an error; attempts are not counted.
                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            }
        }
    }

    /**
     * Empty so the back key cannot dismiss the lock screen.
     */
    @Override
    public void onBackPressed() {}



    protected void setLockTextInfo(int rvalue) {
        lockTextInfo = (TextView) wrapperView.findViewById(rvalue);
    }

    protected void setLockPatternView(int rvalue) {
        lockPatternView = (LockPatternView) wrapperView.findViewById(rvalue);
        lockPatternView.setTactileFeedbackEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A screen destroyed without a correct pattern is reported as paused, not finished.
        if(unlocked==0) {
            MyApplication.activityPaused();
        } else{
            MyApplication.activityFinished();
        }
        // Each step undoes one from onCreate: the tick receiver, the repeating runnable and the
        // overlay window, which would otherwise outlive the activity.
        unregisterReceiver(timeChangeReceiver);
        handler.removeCallbacksAndMessages(null);
        winMan.removeView(wrapperView);
        wrapperView.removeAllViews();
    }

    @Override
    protected void onResume() {
        MyApplication.activityResumed();
        super.onResume();

    }

    @Override
    protected void onPause() {
        MyApplication.activityPaused();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed by returning true; the volume cases return the same as the
        // default.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:


                return true;
        }
        return true;
    }

    /**
     * Lets other code finish the current lock screen; unlocked is reset first, so onDestroy
     * reports it as paused. Returns false when no instance has been recorded.
     */
    public static boolean closeActivity() {
        unlocked = 0;
        if (mInstance != null) {
            mInstance.finish();
            return true;
        }
        
        return false;
    }

    public void InitAdmobBanner()
    {
        // The banner lives inside the overlay, so it is found through wrapperView.
        AdView adView = (AdView) wrapperView.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

}
