/*
 * Second step of PIN setup: the user types the PIN again on the same layout as the create screen,
 * and it is compared with the PIN passed in the launching Intent under the "pin" key. On a match
 * the PIN is saved in preferences under "PIN", the main screen opens and every activity of the
 * task is finished. On a mismatch the pad clears so the user can retry. The theme is read from
 * preferences before the activity initialises, and the background drawable comes from a theme
 * attribute loaded through Glide.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

public class LifeConfirmPinActivity extends AppCompatActivity {
    PinLockView pinLockView;
    Toolbar toolbar;
    IndicatorDots mIndicatorDots;
    ImageView imgBack;
    TextView txtPinText;
    TypedValue bgImage = new TypedValue();
    ImageView imgFinger;
    LinearLayout layoutMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, so that inflated views
        // and the lock_screen_bg attribute resolve against the saved theme; Theme1 is used when no
        // "theme" preference exists.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_create_pin);
        initView();
        // The layout is shared with the create screen, so the fingerprint button is hidden here;
        // confirming accepts only a typed PIN.
        imgFinger.setVisibility(View.GONE);
        // Attached dots fill one by one as digits are entered, which shows the user how far the
        // PIN has got.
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
                // This fires once the entry reaches the view's configured length, and the
                // comparison happens in gotoMain.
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
        txtPinText.setText("Confirm Your PIN");
        // Passing true follows attribute references, so resourceId ends up holding the drawable id
        // for the current theme.
        getTheme().resolveAttribute(R.attr.lock_screen_bg, bgImage, true);
        Glide.with(this).load(bgImage.resourceId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                // View.setBackground exists only from API 16, so on older devices the layout keeps
                // its default background.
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
        imgFinger = findViewById(R.id.imgFinger);
        layoutMain = findViewById(R.id.layoutMain);
    }

    private void gotoMain(String pin) {
        // Compares the extra set by LifeCreatePinActivity with the re-entered PIN; for example,
        // "1234" created and "1243" typed goes to the else branch.
        if (getIntent().getStringExtra("pin").equals(pin)) {
            Intent intent = new Intent(getApplicationContext(), LifeMainActivity.class);
            LifeSharedPrefsUtils.setStringPreference(getApplicationContext(), "PIN", pin);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // finishAffinity closes the create and confirm screens as well, so pressing back from
            // the main screen does not return to PIN setup.
            finishAffinity();
        } else {
            // Clearing the digits and dots lets the user retry on this screen without going back
            // to the create step.
            pinLockView.resetPinLockView();
            Toast.makeText(getApplicationContext(), "Create and confirm PIN doesn't match", Toast.LENGTH_SHORT).show();

        }


    }

}
