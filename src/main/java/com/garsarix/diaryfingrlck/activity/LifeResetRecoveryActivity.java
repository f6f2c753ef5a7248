package com.garsarix.diaryfingrlck.activity;

/**
 * Changes the security question and answer on LifeRecoveryActivity's screen. It is reached only
 * with a PIN set, so saving just finishes back to the settings.
 */
public class LifeResetRecoveryActivity extends LifeRecoveryActivity {
}
