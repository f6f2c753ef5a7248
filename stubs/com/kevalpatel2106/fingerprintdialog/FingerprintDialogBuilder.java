// Stand-in for the fingerprint dialog library's FingerprintDialogBuilder: a fingerprint sensor is a device,
// so this hands on to Android's FingerprintManager. No sensor: fingerprintAuthenticationNotSupported; none
// enrolled: hasNoFingerprintEnrolled; else a plain dialog with the texts and the negative button (which
// cancels: authenticationCanceledByUser) while the manager's success, failure, help and error reach the callback.
package com.kevalpatel2106.fingerprintdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.FragmentManager;

public class FingerprintDialogBuilder {

    private final Context context;
    private String title;
    private String subtitle;
    private String description;
    private String negativeButton;

    public FingerprintDialogBuilder(Context context) {
        this.context = context;
    }

    public FingerprintDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public FingerprintDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public FingerprintDialogBuilder setDescription(String description) {
        this.description = description;
        return this;
    }

    public FingerprintDialogBuilder setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
        return this;
    }

    /**
     * The dialog is a plain AlertDialog, so the fragment manager is not used.
     */
    public void show(FragmentManager fragmentManager, final AuthenticationCallback callback) {
        FingerprintManager manager = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                ? null : context.getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected()) {
            callback.fingerprintAuthenticationNotSupported();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.hasNoFingerprintEnrolled();
            return;
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // Subtitle and description are joined into one message, so the dialog has no separate
        // subtitle line.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(subtitle + "\n\n" + description)
                .setCancelable(false)
                .setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        cancellationSignal.cancel();
                        callback.authenticationCanceledByUser();
                    }
                })
                .show();
        // A null crypto object means that success is not tied to any key.
        manager.authenticate(null, cancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                dialog.dismiss();
                callback.onAuthenticationSucceeded();
            }

            @Override
            public void onAuthenticationFailed() {
                // A failed read leaves the dialog open and the sensor listening; only success or
                // an error dismisses it.
                callback.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                dialog.dismiss();
                callback.onAuthenticationError(errorCode, errString);
            }
        }, null);
    }
}
