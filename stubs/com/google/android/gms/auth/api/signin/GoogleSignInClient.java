// Stand-in for Google Sign-In's GoogleSignInClient: sign-in is not rebuilt; its intent reaches no activity,
// and signing out forgets the kept account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }

    /**
     * Only forgets the account here; the library also revokes the granted scopes.
     */
    public Task<Void> revokeAccess() {
        GoogleSignIn.account = null;
        return Tasks.forResult(null);
    }
}
