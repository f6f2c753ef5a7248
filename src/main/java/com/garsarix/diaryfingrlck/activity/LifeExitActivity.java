/*
 * Confirmation screen for leaving the app. Yes calls finishAffinity, which finishes this activity
 * and the ones below it that share its affinity. No finishes only this screen and returns to the
 * one before it.
 */
package com.garsarix.diaryfingrlck.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

public class LifeExitActivity extends AppCompatActivity {

    TextView txtYes, txtNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_exit);
        initView();

        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });

        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        txtYes = findViewById(R.id.txtYes);
        txtNo = findViewById(R.id.txtNo);
    }
}
