/*
 * First step of PIN setup: when the pad is full, the entered PIN is passed to
 * LifeConfirmPinActivity in the "pin" extra, and the pad is cleared for the user's return. The
 * activity also acts as the fingerprint dialog's AuthenticationCallback. Tapping the finger image
 * opens that dialog, the library reports outcomes to the overrides below, and an unenrolled device
 * gets an offer to open system security settings. Only the view fields filled by initView are
 * shared between the handlers. The theme and background are set up the same way as on the confirm
 * screen.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Implementing AuthenticationCallback lets showFingerScanner pass this activity as the receiver of
 * the dialog's results.
 */
public class LifeCreatePinActivity extends AppCompatActivity implements AuthenticationCallback {
    PinLockView pinLockView;
    Toolbar toolbar;
    IndicatorDots mIndicatorDots;
    ImageView imgBack;
    /**
     * resolveAttribute in onCreate fills this, and its resourceId is then the theme's lock screen
     * background drawable.
     */
    TypedValue bgImage = new TypedValue();
    ImageView imgFinger;
    LinearLayout layoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the layout and theme attributes use the saved theme,
        // with Theme1 as the default.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_create_pin);
        initView();
        pinLockView.attachIndicatorDots(mIndicatorDots);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                Intent intent = new Intent(getApplicationContext(), LifeConfirmPinActivity.class);
                // The key "pin" must match the one that LifeConfirmPinActivity reads with
                // getStringExtra.
                intent.putExtra("pin", pin);
                startActivity(intent);
                // The pad is reset after launching the confirm screen, so if the user backs out of
                // it they find an empty pad instead of the old digits.
                pinLockView.resetPinLockView();

            }

            @Override
            public void onEmpty() {
                Toast.makeText(getApplicationContext(), "PIN is required", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {

            }
        });
        imgFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the finger image is the only way into the fingerprint dialog.
                showFingerScanner();
            }
        });
        getTheme().resolveAttribute(R.attr.lock_screen_bg, bgImage, true);
        Glide.with(this).load(bgImage.resourceId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // setBackground needs API 16 or later, and below that the background is left
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutMain.setBackground(resource);
                }

            }
        });
    }

    private void initView() {
        pinLockView = findViewById(R.id.pinLock);
        toolbar = findViewById(R.id.layoutActionBar);
        mIndicatorDots = findViewById(R.id.indicator_dots);
        imgBack = findViewById(R.id.imgBack);
        imgFinger = findViewById(R.id.imgFinger);
        layoutMain = findViewById(R.id.layoutMain);
    }


    private void showFingerScanner() {
        // The dialog is shown through the support fragment manager with this activity as its
        // callback, so every outcome arrives in the methods below.
        new FingerprintDialogBuilder(this)
                .setTitle("Authentication Required")
                .setSubtitle("Verify your identity")
                .setDescription("Place your finger on finger print scanner")
                .setNegativeButton("Stop").show(getSupportFragmentManager(), this);
    }

    @Override
    public void onAuthenticationSucceeded() {

    }

    @Override
    public void fingerprintAuthenticationNotSupported() {
        // The library calls this when the device has no scanner, and the user only sees a toast.
        Toast.makeText(getApplicationContext(), "No fingerprint scanner found", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errorMessage) {

    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {

    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void authenticationCanceledByUser() {

    }

    @Override
    public void hasNoFingerprintEnrolled() {
        // With no enrolled fingerprint, authentication cannot proceed, so the user is offered a
        // shortcut to enrol one.
        gotoSettings();
    }


    private void gotoSettings() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog is not cancelable, it can be dismissed only through one of its two
        // buttons.
        builder.setMessage("Please enroll a fingerprint for your device in settings")
                .setCancelable(false)
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Opens the system security settings screen while this activity stays on
                        // the back stack, so the user returns here afterwards.
                        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only dismisses the dialog, and the user stays on the PIN pad.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
