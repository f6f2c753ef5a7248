/*
 * Gates a PIN change or a recovery reset behind the current PIN or a fingerprint. The activity
 * applies the saved theme and wires a PinLockView whose completed entry goes to verify. When the
 * "finger" preference is on (default true), it opens a fingerprint dialog whose callbacks arrive
 * on this same class. Both paths share one success rule: a "Reset" extra of "1" opens
 * LifeResetRecoveryActivity, no extra opens LifeCreatePinActivity, and either way the screen
 * finishes. A forgotten PIN leads to LifeVerifyRecoveryActivity.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kevalpatel2106.fingerprintdialog.AuthenticationCallback;
import com.kevalpatel2106.fingerprintdialog.FingerprintDialogBuilder;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

public class LifeVerifyPinActivity extends AppCompatActivity implements AuthenticationCallback {

    PinLockView pinLockView;
    LinearLayout layoutMain, layoutForget;
    /**
     * Shared by the forgot-PIN and fingerprint buttons, so one debounce window covers both: a
     * fingerprint tap 600 ms after an accepted forgot tap is ignored.
     */
    long mLastClickTime = 0;

    IndicatorDots mIndicatorDots;
    ImageView imgBack, imgFinger;

    TextView txtNote, txtForget;

    Toolbar toolbar;
    TextView txtPinText;

    /**
     * Filled by resolveAttribute in onCreate; its resourceId is the drawable that the current
     * theme maps to lock_screen_bg.
     */
    TypedValue bgImage = new TypedValue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved theme must be set before super.onCreate and inflation, so the views and the
        // theme attributes resolved later (lock_screen_bg) come from it; R.style.Theme1 is used
        // when nothing is saved.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_input_pin_acttivity);
        initView();
        // Links the dots to the pad so each digit entered or removed is shown as a filled or empty
        // dot.
        pinLockView.attachIndicatorDots(mIndicatorDots);

        imgBack.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // Called only once the pad's full PIN length is reached, so partial entries never
                // reach verify.
                verify(pin);
            }

            @Override
            public void onEmpty() {
                Toast.makeText(getApplicationContext(), "PIN is required", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {

            }
        });

        txtPinText.setText("Verify your PIN");


        layoutForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps within 1000 ms of the last accepted one, so a double tap can't
                // start the recovery screen twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                startActivity(new Intent(getApplicationContext(), LifeVerifyRecoveryActivity.class));

            }
        });


        // The dialog is shown at once on create when enabled; the icon lets the user reopen it
        // after pressing Stop.
        if (LifeSharedPrefsUtils.getBooleanPreference(this, "finger", true)) {
            showFingerScanner();
            imgFinger.setVisibility(View.VISIBLE);

        } else {
            imgFinger.setVisibility(View.GONE);

        }

        imgFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                showFingerScanner();

            }
        });

        getTheme().resolveAttribute(R.attr.lock_screen_bg, bgImage, true);

        // Glide loads the themed resource asynchronously, and the target applies it as the layout
        // background once it is ready.
        Glide.with(LifeVerifyPinActivity.this).load(bgImage.resourceId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // View.setBackground exists only from API 16, so older devices keep the layout's
                // own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutMain.setBackground(resource);
                }
            }
        });

        txtNote.setVisibility(View.INVISIBLE);


    }

    private void initView() {
        pinLockView = findViewById(R.id.pinLock);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        imgBack = findViewById(R.id.imgBack);
        imgFinger = findViewById(R.id.imgFinger);
        txtPinText = findViewById(R.id.txtEnter);
        txtForget = findViewById(R.id.txtForget);
        layoutMain = findViewById(R.id.layoutMain);
        layoutForget = findViewById(R.id.layoutForget);
        txtNote = findViewById(R.id.txtNote);

    }

    private void verify(String pin) {

        // The stored PIN defaults to "0" when none is saved; the check is plain string equality
        // with the saved value.
        if (pin.equals(LifeSharedPrefsUtils.getStringPreference(getApplicationContext(), "PIN", "0"))) {

            // A "Reset" extra of "1" routes to the recovery reset; any other non-null value
            // matches neither branch, so nothing is started and the screen stays open.
            if (getIntent().getStringExtra("Reset") != null) {
                if (getIntent().getStringExtra("Reset").equals("1")) {
                    startActivity(new Intent(getApplicationContext(), LifeResetRecoveryActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(getApplicationContext(), LifeCreatePinActivity.class));
                finish();
            }

        } else {
            // Clears the entered digits so the user can retry at once.
            pinLockView.resetPinLockView();
            Toast.makeText(getApplicationContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show();
        }

    }


    private void showFingerScanner() {
        // Passing this as the callback routes every result to the AuthenticationCallback methods
        // below.
        new FingerprintDialogBuilder(this)
                .setTitle("Authentication Required")
                .setSubtitle("Verify your identity")
                .setDescription("Place your finger on finger print scanner")
                .setNegativeButton("Stop")
                .show(getSupportFragmentManager(), this);
    }


    @Override
    public void fingerprintAuthenticationNotSupported() {
        Toast.makeText(getApplicationContext(), "No fingerprint scanner found", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {

    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationFailed() {

    }

    /**
     * Mirrors the success branch of verify, so a fingerprint leads to the same next screen as a
     * correct PIN.
     */
    @Override
    public void onAuthenticationSucceeded() {
        if (getIntent().getStringExtra("Reset") != null) {
            if (getIntent().getStringExtra("Reset").equals("1")) {
                startActivity(new Intent(getApplicationContext(), LifeResetRecoveryActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(getApplicationContext(), LifeCreatePinActivity.class));
            finish();
        }

    }

    @Override
    public void authenticationCanceledByUser() {

    }

    @Override
    public void hasNoFingerprintEnrolled() {
        // With no fingerprint enrolled, the user is offered the system security settings instead.
        gotoSettings();
    }

    private void gotoSettings() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable by tapping outside, so the user must choose SETTINGS or CANCEL.
        builder.setMessage("Please enroll a fingerprint for your device in settings")
                .setCancelable(false)
                .setPositiveButton("SETTINGS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent settingsIntent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                                startActivity(settingsIntent);
                            }
                        });
        builder.setNegativeButton("CANCEL",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }


}
