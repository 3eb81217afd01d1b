/*
 * Settings screen for turning the pattern lock on and off, opening the pattern-change and
 * wallpaper screens, and linking to the store, sharing and privacy pages. State is split between
 * two stores. The "SettingPreference" file holds "LockScreen", "finishActivity" and
 * "end_rate_app", while PreferenceData's default preferences hold the locker status read by the
 * receiver and the phone listener. Turning the lock on goes through FirstChangePatternActivity
 * with request code 1. When "finishActivity" reads 2, whether here on create or on return from
 * that screen, the locker is enabled and LockScreenService is started. On create the screen also
 * asks for overlay permission and READ_PHONE_STATE, and a denied phone permission ends in
 * PermissionUtils.alertAndFinish.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ScreenLockSettingActivity extends AppCompatActivity {

    RelativeLayout rateapp, moreapp, shareapp;
    ImageView lockoffon;
    RelativeLayout screenlock, changekey, background, offdefaultlock, privacy;
    Context cn;
    SharedPreferences prefs;
    /**
     * Copy of the "finishActivity" preference. Only the value 2 turns the locker on; anything
     * else, including the default 1, shows the off icon.
     */
    int finishActivity;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST = 100;
    /**
     * Only one permission is requested, so isPermissionGranted checks just the first grant result.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cn = this;
        setContentView(R.layout.activity_screen_lock_setting);

        // The overlay prompt is only shown on API 25 and above. Its request code 1234 reaches
        // onActivityResult, which acts only on 1 and 12, so nothing follows from its result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 1234);
            }
        }
        // Goes straight to checkPermissions; the activity argument is not used.
        checkDrawOverlayPermission(this);

        InitAdmobBanner();

        // This is a separate file from the default preferences used by PreferenceData, so turning
        // the lock on or off has to update both stores.
        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        // When the key is absent it reads as 1, so a fresh install starts with the lock shown as
        // off.
        finishActivity = prefs.getInt("finishActivity", 1);

        lockoffon = (ImageView) findViewById(R.id.lock_off_on);

        screenlock = (RelativeLayout) findViewById(R.id.screenlock);
        changekey = (RelativeLayout) findViewById(R.id.changekey);
        background = (RelativeLayout) findViewById(R.id.background);
        offdefaultlock = (RelativeLayout) findViewById(R.id.default_lock);
        rateapp = (RelativeLayout) findViewById(R.id.rateapp);
        moreapp = (RelativeLayout) findViewById(R.id.moreapp);
        shareapp = (RelativeLayout) findViewById(R.id.shareapp);
        privacy = (RelativeLayout) findViewById(R.id.privacy);

        screenlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the lock screen: set up a pattern when off, disable when on
                boolean lock = prefs.getBoolean("LockScreen", false);
                if (!lock) {
                    Intent mainIntent = new Intent(ScreenLockSettingActivity.this,
                            FirstChangePatternActivity.class);
                    // Request code 1 brings control back to onActivityResult, which re-reads both
                    // preferences to decide whether the lock was turned on.
                    startActivityForResult(mainIntent, 1);
                } else {
                    Editor ed = prefs.edit();
                    ed.putBoolean("LockScreen", false);
                    ed.commit();

                    lockoffon.setImageResource(R.drawable.of);

                    // finishActivity is reset to 1 so the next onCreate does not re-enable the
                    // locker. The field itself keeps its old value until it is read again.
                    Editor ed1 = prefs.edit();
                    ed1.putInt("finishActivity", 1);
                    ed1.commit();
                    // The locker status is cleared before the service is stopped, so the receiver
                    // and the phone listener stop acting on screen and call events.
                    PreferenceData.setLockerStatus(ScreenLockSettingActivity.this, false);
                    stopService(new Intent(ScreenLockSettingActivity.this,
                            LockScreenService.class));
                }

            }

        });

        changekey.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(ScreenLockSettingActivity.this, ChangePatternActivity.class));

            }

        });


        background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(
                        new Intent(ScreenLockSettingActivity.this, ScreenLockWalpaer.class));
            }
        });


        offdefaultlock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Opens the system screen for setting a new device lock; the exception is
                    // ignored if no activity handles the action.
                    startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                } catch (Exception e) {

                }

            }

        });

        rateapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String appPackageName = getPackageName();
                try {
                    // The store app's market URI is tried first; if no app handles it, the same
                    // page opens as a web URL.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));

                }
            }
        });

        shareapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String appPackageName = cn.getPackageName();
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    String sAux = "";
                    sAux = sAux
                            + "http://play.google.com/store/apps/details?id="
                            + appPackageName;
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    // A chooser lists every app that accepts plain text, with the store link as
                    // the message body.
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch (Exception e) {

                }
            }
        });

        moreapp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://developer?id=exampledeveloper")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/developer?id=exampledeveloper")));
                }
            }
        });


        privacy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://privacy.example/lockscreen")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://privacy.example/lockscreen")));
                }
            }
        });

        // Runs on every create, so each time the screen opens with finishActivity at 2 the locker
        // status is set again and the service started again.
        if (finishActivity == 2) {
            PreferenceData.setLockerStatus(ScreenLockSettingActivity.this, true);
            startService(new Intent(this, LockScreenService.class));
            lockoffon.setImageResource(R.drawable.on);
        } else {
            lockoffon.setImageResource(R.drawable.of);
        }

    }

    /**
     * Public entry point that only forwards to checkPermissions.
     */
    public void checkDrawOverlayPermission(Activity context) {

        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Here "LockScreen" is read with default true, unlike the click handler's false, so an
        // unwritten key shows the on icon.
        if (requestCode == 1) {
            boolean lock = prefs.getBoolean("LockScreen", true);
            if (lock) {
                lockoffon.setImageResource(R.drawable.on);
            }
            // Read from the preferences rather than the field, so a value written while the other
            // screen was open is picked up.
            finishActivity = prefs.getInt("finishActivity", 1);
            if (finishActivity == 2) {
                PreferenceData.setLockerStatus(ScreenLockSettingActivity.this, true);
                startService(new Intent(this, LockScreenService.class));
            }


        }
        // Request code 12 re-runs the phone-state permission check.
        if (requestCode == 12) {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // Runtime permission requests exist only from API 23; on older versions the permission is
        // granted at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.canReadPhoneState(this)) {
                requestPermissions(PERMISSIONS, PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for any other request code are ignored.
        switch (requestCode) {
            case PERMISSION_REQUEST:
                isPermissionGranted(grantResults);
                break;
        }
    }
    private void isPermissionGranted(@NonNull int[] grantResults) {
        // An empty result array, which happens when the request is interrupted, is ignored, so the
        // activity stays open.
        if (grantResults.length > 0) {
            Boolean permissionGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (!permissionGranted) {
                PermissionUtils.alertAndFinish(this);
            }
        }
    }

    /**
     * Back does not close the screen directly. It opens an exit dialog whose positive button
     * offers rating until that has been tapped once, and more apps after that.
     */
    @Override
    public void onBackPressed() {
        // Any exception while building or styling the dialog is caught, and the back press then
        // has no effect.
        try {


            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(true);

            // A TextView is used as the custom title so the app name can be centred, enlarged and
            // shown in white.
            TextView myMsg = new TextView(this);
            myMsg.setText(getApplicationContext().getString(R.string.app_name));
            myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
            myMsg.setTextSize(20);
            myMsg.setPadding(10, 25, 10, 10);
            myMsg.setTextColor(Color.WHITE);
            alertDialog.setCustomTitle(myMsg);

            alertDialog.setMessage("\n" + getApplicationContext().getString(R.string.doyouexit)
                    + "\n");


            alertDialog.getWindow().setBackgroundDrawable(new
                    ColorDrawable(Color.BLACK));

            // "end_rate_app" starts at 1 and shows the rate button. Tapping it stores 2, so later
            // dialogs show the more-apps button instead.
            if (prefs.getInt("end_rate_app", 1) == 1) {

                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getApplicationContext().getString(R.string.rate_app), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("http://play.google.com/store/apps/details?id="
                                            + appPackageName)));

                        }
                        // The flag is saved after the store is opened, whether the market URI or
                        // the web fallback was used.
                        Editor ed = prefs.edit();
                        ed.putInt("end_rate_app", 2);
                        ed.commit();
                    }
                });

            } else {
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getApplicationContext().getString(R.string.more_apps), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("market://developer?id=exampledeveloper")));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                    .parse("https://play.google.com/store/apps/developer?id=exampledeveloper")));
                        }
                    }
                });
            }

            // Exit is the only button that finishes the activity; cancelling the dialog leaves the
            // screen open.
            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    getApplicationContext().getString(R.string.exit), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            finish();
                        }
                    });

            // getButton only returns buttons once the dialog has been shown, so all the button
            // styling below has to come after show.
            alertDialog.show();


            Button nbutton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);

            nbutton.setBackgroundColor(Color.rgb(46, 107, 204));

            Button pbutton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            pbutton.setBackgroundColor(Color.rgb(46, 107, 204));


            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.WHITE);

            nbutton.setGravity(Gravity.CENTER);
            pbutton.setGravity(Gravity.CENTER);

            nbutton.setTextSize(15f);
            pbutton.setTextSize(15f);

            nbutton.setPadding(20, 0, 20, 0);


            // The same 20-pixel-margin layout params object is shared by both buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 20, 20, 20);

            pbutton.setLayoutParams(params);
            nbutton.setLayoutParams(params);


        } catch (Exception e) {
        }
    }

    /**
     * Loads an ad into the adView from the layout, using a default request with no targeting.
     */
    public void InitAdmobBanner() {
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

}
