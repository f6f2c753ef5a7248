/*
 * Entry point that chooses the first real screen: with no stored PIN (the default "0") it goes
 * straight to LifeMainActivity, otherwise to LifeInputPinActtivity to ask for the PIN.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

public class LifeLauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LifeSharedPrefsUtils.getStringPreference(getApplicationContext(), "PIN", "0").equals("0")) {
            startActivity(new Intent(getApplicationContext(), LifeMainActivity.class));
        } else {
            startActivity(new Intent(getApplicationContext(), LifeInputPinActtivity.class));
        }
        // Finishing here keeps the launcher out of the back stack.
        finish();
    }
}
