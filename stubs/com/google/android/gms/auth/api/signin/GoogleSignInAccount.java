// Stand-in for Google Sign-In's GoogleSignInAccount: sign-in is not rebuilt; an account is the e-mail and
// name handed in a sign-in result, and has no photo.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

public class GoogleSignInAccount {

    private final String email;
    private final String displayName;

    GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Always null here, while the library gives the profile photo when the account has one.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}
