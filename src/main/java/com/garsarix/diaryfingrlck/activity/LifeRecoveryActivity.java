/*
 * Reuses the views and validation that LifeVerifyRecoveryActivity sets up (txtTitle, bSave,
 * spinnerQues, txtAns, awesomeValidation), so super.onCreate must run before they are relabelled
 * here. The chosen question and the answer are stored in shared preferences under "question" and
 * "answer". getBackgroundDrawable only forwards to LifePickImageAdapter.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.garsarix.diaryfingrlck.adapters.LifePickImageAdapter;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

/**
 * Sets the security question and answer on LifeVerifyRecoveryActivity's screen, turned from
 * verify to save. With no PIN yet, saving goes on to LifeCreatePinActivity.
 */
public class LifeRecoveryActivity extends LifeVerifyRecoveryActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        txtTitle.setText("Security Question");
        bSave.setText("SAVE");
        txtNote.setVisibility(View.VISIBLE);
        imgArrow.setVisibility(View.VISIBLE);
        spinnerQues.setEnabled(true);
        // Position 0 counts as no question chosen (see verifySecurity), so the screen starts with
        // nothing picked and the spinner is enabled so a question can be chosen.
        spinnerQues.setSelection(0);
    }

    // The save button's click turns from verifying the answer to storing it.
    @Override
    void verifySecurity() {
        // Both checks must pass: the validation rules and a spinner position other than 0. Only
        // the unchosen-question case gets a toast here.
        if (awesomeValidation.validate() && spinnerQues.getSelectedItemPosition() != 0) {
            LifeSharedPrefsUtils.setStringPreference(getApplicationContext(), "question", spinnerQues.getSelectedItem().toString().trim());
            // The answer is stored exactly as typed, while the question text is trimmed.
            LifeSharedPrefsUtils.setStringPreference(getApplicationContext(), "answer", txtAns.getText().toString());
            Toast.makeText(getApplicationContext(), "Security question saved successfully", Toast.LENGTH_SHORT).show();
            // A PIN of "0" means none is set, so setup continues to PIN creation. finish runs in
            // both cases, so back never returns to this form.
            if (LifeSharedPrefsUtils.getStringPreference(getApplicationContext(), "PIN", "0").equals("0")) {
                startActivity(new Intent(getApplicationContext(), LifeCreatePinActivity.class));
            }
            finish();
        } else if (spinnerQues.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select a valid question", Toast.LENGTH_SHORT).show();
        }
    }

    public static RippleDrawable getBackgroundDrawable(int color, Drawable mask) {
        return LifePickImageAdapter.getBackgroundDrawable(color, mask);
    }
}
