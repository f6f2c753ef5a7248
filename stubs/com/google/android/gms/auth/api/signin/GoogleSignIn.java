// Stand-in for Google Sign-In's GoogleSignIn: sign-in is not rebuilt. Nobody is signed in at first; an
// account comes only as EXTRA_EMAIL (and EXTRA_DISPLAY_NAME) in the result intent handed to
// getSignedInAccountFromIntent, and is kept in memory until signOut. A result without them fails.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "life.signin.EMAIL";
    public static final String EXTRA_DISPLAY_NAME = "life.signin.DISPLAY_NAME";

    /**
     * Kept only in memory, so it is lost when the process ends, unlike the library, which stores
     * the signed-in account.
     */
    static GoogleSignInAccount account;

    /**
     * Context and options are ignored here, while the library configures the client from them.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_EMAIL) == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        account = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL),
                displayName != null ? displayName : data.getStringExtra(EXTRA_EMAIL));
        return Tasks.forResult(account);
    }
}
