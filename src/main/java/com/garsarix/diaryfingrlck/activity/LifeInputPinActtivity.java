/*
 * Lock screen that opens the app only after the stored PIN is typed or a fingerprint is accepted.
 * The "code" extra read in onCreate decides what happens next. Without it, success opens
 * LifeMainActivity and back works as normal. With it, success opens LifeEmptyActivity, passing the
 * code on, and back is swallowed. Both success paths reset LifeMainActivity.isHomePressed and then
 * finish this screen. The forget link and the fingerprint icon share one mLastClickTime, so they
 * also share one 1-second debounce window.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class LifeInputPinActtivity extends AppCompatActivity implements AuthenticationCallback {

    PinLockView pinLockView;
    Toolbar toolbar;
    IndicatorDots mIndicatorDots;
    ImageView imgBack;
    TypedValue bgImage = new TypedValue();
    TextView txtPinText,txtForget;
    String activityCode;
    LinearLayout layoutForget, layoutMain;
    long mLastClickTime = 0;
    ImageView imgFinger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that inflated views
        // and the later resolveAttribute call use the chosen theme.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_input_pin_acttivity);
        initView();
        // This is null when the screen is started without the extra. LifeMainActivity.showLock
        // always passes a string, so a re-lock launched there has a non-null code.
        activityCode = getIntent().getStringExtra("code");

        // Attaching the indicator dots makes each entered digit show as a filled dot.
        pinLockView.attachIndicatorDots(mIndicatorDots);


        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                // The PinLockView calls onComplete once the entered PIN reaches the view's
                // configured length.
                gotoMain(pin);

            }

            @Override
            public void onEmpty() {
                Toast.makeText(getApplicationContext(), "PIN is required", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {

            }
        });

        layoutForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted tap on either button are dropped. For
                // example, tapping forget at 5000 ms and the fingerprint icon at 5600 ms ignores
                // the second tap.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                startActivity(new Intent(getApplicationContext(), LifeVerifyRecoveryActivity.class));
            }
        });

        // The "finger" preference defaults to true, so the scanner dialog opens at once unless the
        // user turned it off. In that case the icon is hidden as well.
        if (LifeSharedPrefsUtils.getBooleanPreference(this, "finger", true)) {
            showFingerScanner();
            imgFinger.setVisibility(View.VISIBLE);
        } else {
            imgFinger.setVisibility(View.GONE);
        }


        imgFinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                showFingerScanner();
            }
        });

        // This resolves the theme attribute to a drawable resource id. Glide then loads it
        // asynchronously, so the background appears after onCreate returns.
        getTheme().resolveAttribute(R.attr.lock_screen_bg, bgImage, true);

        Glide.with(this).load(bgImage.resourceId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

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
        txtPinText = findViewById(R.id.txtEnter);
        txtForget = findViewById(R.id.txtForget);
        layoutForget = findViewById(R.id.layoutForget);
        imgFinger = findViewById(R.id.imgFinger);
        layoutMain = findViewById(R.id.layoutMain);
    }



    /**
     * The stored PIN defaults to "0" when none is saved. A successful match routes the same way as
     * onAuthenticationSucceeded, so a change to one path should be made in both.
     */
    private void gotoMain(String pin) {

        if (pin.equals(LifeSharedPrefsUtils.getStringPreference(getApplicationContext(), "PIN", "0"))) {
            if(activityCode==null){
                Intent intent = new Intent(getApplicationContext(), LifeMainActivity.class);
                intent.putExtra("code", activityCode);
                startActivity(intent);
            }
            else{
                Intent intent = new Intent(getApplicationContext(), LifeEmptyActivity.class);
                intent.putExtra("code", activityCode);
                startActivity(intent);
            }

            // The home flag is cleared so that LifeMainActivity.checkForLock, which runs in
            // onResume, does not start this lock screen again right after unlocking.
            LifeMainActivity.isHomePressed=0;

            finish();

        } else {
            // The entered digits are cleared so the user can retry straight away.
            pinLockView.resetPinLockView();
            Toast.makeText(getApplicationContext(), "Incorrect PIN", Toast.LENGTH_SHORT).show();
        }

    }

    // When shown as a re-lock (code set), back must not dismiss the lock screen
    @Override
    public void onBackPressed() {
        if(activityCode==null){
            super.onBackPressed();
        }
    }




    /**
     * This activity is passed as the AuthenticationCallback, so the results arrive in the
     * overrides below.
     */
    private void showFingerScanner() {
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

    /**
     * This matches the success branch of gotoMain: it routes by activityCode, clears the home flag
     * and finishes.
     */
    @Override
    public void onAuthenticationSucceeded() {
        if(activityCode==null){
            Intent intent = new Intent(getApplicationContext(), LifeMainActivity.class);
            intent.putExtra("code", activityCode);
            startActivity(intent);
        }
        else{
            Intent intent = new Intent(getApplicationContext(), LifeEmptyActivity.class);
            intent.putExtra("code", activityCode);
            startActivity(intent);
        }

        LifeMainActivity.isHomePressed=0;

        finish();
    }

    /**
     * Errors, failed matches, help messages and user cancellation are all ignored, so the dialog
     * closes and the PIN pad stays usable.
     */
    @Override
    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {

    }

    @Override
    public void onAuthenticationFailed() {

    }

    @Override
    public void onAuthenticationHelp(int helpCode, @NonNull CharSequence helpString) {

    }

    @Override
    public void authenticationCanceledByUser() {

    }

    @Override
    public void hasNoFingerprintEnrolled() {
        // When the device has no enrolled fingerprint, the user is offered a shortcut to system
        // settings instead of the scanner.
        gotoSettings();
    }

    private void gotoSettings() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so the user must pick SETTINGS, which opens the system
        // security settings, or CANCEL.
        builder.setMessage("Please enroll a fingerprint for your device in settings")
                .setCancelable(false)
                .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
