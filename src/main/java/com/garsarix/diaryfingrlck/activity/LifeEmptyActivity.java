/*
 * Shows an empty layout, then closes at once if the launching intent has a "code" extra made only
 * of digits.
 */
package com.garsarix.diaryfingrlck.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garsarix.diaryfingrlck.R;

public class LifeEmptyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_empty);
        String s = getIntent().getStringExtra("code");
        if (s != null && s.matches("^[0-9]*$"))
            finish();   //finishing activity
    }
}
