// Stand-in for the fingerprint dialog library's AuthenticationCallback: what FingerprintDialogBuilder reports.
package com.kevalpatel2106.fingerprintdialog;

public interface AuthenticationCallback {

    void fingerprintAuthenticationNotSupported();

    void hasNoFingerprintEnrolled();

    void onAuthenticationError(int errorCode, CharSequence errString);

    void onAuthenticationHelp(int helpCode, CharSequence helpString);

    void authenticationCanceledByUser();

    void onAuthenticationSucceeded();

    void onAuthenticationFailed();
}
