/*
 * Settings hub. The PIN and security buttons route by whether a PIN exists: with none they go
 * straight to creating a PIN or setting the question, and with one they first pass through
 * LifeVerifyPinActivity. The reminder and backup buttons open their screens. Every navigation goes
 * through open, which shares one click debounce. The fingerprint switch writes the "finger"
 * preference, and loadThemes builds one clickable preview per theme.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.model.LifeTheme;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

public class LifeSettingsActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView txtPin, txtSecurity, txtReminder, txtBackup;
    SwitchCompat switchFinger;
    LinearLayout layoutTheme;
    /**
     * One timestamp shared by every button routed through open, so a tap on any of them also
     * blocks taps on the others for a second.
     */
    long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the layout inflates with the stored style.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_settings);
        initView();
        toolbarSetup();

        txtPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LifeSharedPrefsUtils.getStringPreference(getApplicationContext(), "PIN", "0").equals("0")) {
                    open(new Intent(getApplicationContext(), LifeCreatePinActivity.class));
                } else {
                    open(new Intent(getApplicationContext(), LifeVerifyPinActivity.class));
                }
            }
        });

        txtSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LifeSharedPrefsUtils.getStringPreference(getApplicationContext(), "PIN", "0").equals("0")) {
                    open(new Intent(getApplicationContext(), LifeRecoveryActivity.class));
                } else {
                    // The "Reset" = "1" extra separates this request from the PIN button's, which
                    // sends no extra.
                    open(new Intent(getApplicationContext(), LifeVerifyPinActivity.class).putExtra("Reset", "1"));
                }
            }
        });

        txtReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(getApplicationContext(), LifeAddReminderActivity.class));
            }
        });

        txtBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(new Intent(getApplicationContext(), LifeBackupAndRestoreActivity.class));
            }
        });

        // The preference defaults to true when never set. The stored value is applied before the
        // listener is attached, so this initial setChecked does not write it back.
        switchFinger.setChecked(LifeSharedPrefsUtils.getBooleanPreference(getApplicationContext(), "finger", true));
        switchFinger.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LifeSharedPrefsUtils.setBooleanPreference(getApplicationContext(), "finger", isChecked);
            }
        });

        loadThemes();
    }

    private void open(Intent intent) {
        // Calls within 1000 ms of the last accepted one are ignored; e.g. accepted at 10000, a
        // call at 10400 is dropped and one at 11200 starts the screen.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        startActivity(intent);
    }

    // One preview per theme; picking one stores it and reopens the app so every screen takes it.
    private void loadThemes() {
        // Each LifeTheme pairs a preview drawable, a background drawable, a style and an accent
        // color.
        LifeTheme[] themes = {
                new LifeTheme(R.drawable.theme_preview1, R.drawable.main_bg, R.style.Theme1, Color.parseColor("#ea617d")),
                new LifeTheme(R.drawable.theme_preview2, R.drawable.main_bg2, R.style.Theme2, Color.parseColor("#26a69a"))};
        for (final LifeTheme theme : themes) {
            ImageView imgTheme = new ImageView(this);
            imgTheme.setImageResource(theme.getPreviewImage());
            imgTheme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The style id goes under "theme", the key every activity here reads in
                    // onCreate before inflating.
                    LifeSharedPrefsUtils.setIntegerPreference(getApplicationContext(), "theme", theme.getTheme());
                    // The color is saved as "#RRGGBB" text in the separate "PREFS" file. The
                    // 0xFFFFFF mask drops the alpha byte, and %06X pads to six hex digits; e.g.
                    // 0xFF00A0B0 becomes "#00A0B0". commit writes synchronously, before the
                    // restart below.
                    getSharedPreferences("PREFS", MODE_PRIVATE).edit().putString("bgcolor", String.format("#%06X", 0xFFFFFF & theme.getColor())).commit();
                    Intent intent = new Intent(getApplicationContext(), LifeMainActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes every activity in the task, this
                    // one included, so each screen is rebuilt with the new theme; CLEAR_TASK works
                    // only alongside NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
            // A width of 0 with weight 1 gives each preview an equal share of the row's width.
            layoutTheme.addView(imgTheme, new LinearLayout.LayoutParams(0, (int) getResources().getDimension(R.dimen._120sdp), 1));
        }
    }

    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        // The back arrow is tinted with the color resolved from the current theme's text_color
        // attribute, so it matches either theme.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.text_color, tv, true);
        upArrow.setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initView() {
        toolbar = findViewById(R.id.layoutActionBar);
        txtPin = findViewById(R.id.txtPin);
        txtSecurity = findViewById(R.id.txtSecurity);
        switchFinger = findViewById(R.id.switchFinger);
        txtReminder = findViewById(R.id.txtReminder);
        txtBackup = findViewById(R.id.txtBackup);
        layoutTheme = findViewById(R.id.layoutTheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeMainActivity.checkForLock(this);
    }
}
