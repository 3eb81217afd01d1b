/*
 * Lets the user pick one of nine lock screen backgrounds. Each button writes its number, 1 to 9,
 * to "selecttheme" in the "SettingPreference" file that ScreenLockSettingActivity also uses. It
 * then shows a toast and closes the screen.
 */
package com.dramenia.teddy.pattern.lockscreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class ScreenLockWalpaer extends AppCompatActivity implements View.OnClickListener {

    SharedPreferences prefs;
    /**
     * A single editor is created in onCreate and reused by every click; each click commits only
     * its own value.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walpaer);
        prefs = getSharedPreferences("SettingPreference", MODE_PRIVATE);
        editor = prefs.edit();

        // The nine buttons image1 to image9 all use this activity as their click listener, and
        // onClick tells them apart by view id.
        Button cat1 = (Button) findViewById(R.id.image1);
        Button cat2 = (Button) findViewById(R.id.image2);
        Button cat3 = (Button) findViewById(R.id.image3);
        Button cat4 = (Button) findViewById(R.id.image4);
        Button cat5 = (Button) findViewById(R.id.image5);
        Button cat6 = (Button) findViewById(R.id.image6);
        Button cat7 = (Button) findViewById(R.id.image7);
        Button cat8 = (Button) findViewById(R.id.image8);
        Button cat9 = (Button) findViewById(R.id.image9);

        cat1.setOnClickListener(this);
        cat2.setOnClickListener(this);
        cat3.setOnClickListener(this);
        cat4.setOnClickListener(this);
        cat5.setOnClickListener(this);
        cat6.setOnClickListener(this);
        cat7.setOnClickListener(this);
        cat8.setOnClickListener(this);
        cat9.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id outside the nine cases does nothing, and the screen stays open.
        switch (v.getId()) {
            case R.id.image1:
                // For example, tapping image1 stores 1 and tapping image9 stores 9; a later pick
                // replaces the earlier value.
                editor.putInt("selecttheme", 1);
                // commit writes synchronously, so the choice is on disk before finish returns to
                // the settings screen.
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                // The screen closes straight after any choice, so only one background can be
                // picked per visit.
                finish();
                break;

            case R.id.image2:
                editor.putInt("selecttheme", 2);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.image3:
                editor.putInt("selecttheme", 3);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.image4:
                editor.putInt("selecttheme", 4);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.image5:
                editor.putInt("selecttheme", 5);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.image6:
                editor.putInt("selecttheme", 6);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.image7:
                editor.putInt("selecttheme", 7);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.image8:
                editor.putInt("selecttheme", 8);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;

            case R.id.image9:
                editor.putInt("selecttheme", 9);
                editor.commit();
                Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.background_selected), Toast.LENGTH_LONG).show();
                finish();
                break;


        }

    }
    /**
     * Only calls the default back handling, which closes the screen without changing
     * "selecttheme".
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
