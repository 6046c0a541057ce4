// Stand-in for Google Play services (sign-in), not the real library: the sign-in client (see
// GoogleSignIn for the behaviour). silentSignIn succeeds with the kept account, else fails with
// ApiException(4) SIGN_IN_REQUIRED; getSignInIntent is Intent(SIGN_IN_ACTION) with no component,
// the sign-in screen being another app that the host plays; signOut and revokeAccess clear the
// kept account and succeed. All tasks are complete when returned.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    GoogleSignInClient() {
    }

    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedInAccount;
        if (account != null) {
            return new Task<>(account, null);
        }
        return new Task<>(null, new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
    }

    public Intent getSignInIntent() {
        return new Intent(SIGN_IN_ACTION);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedInAccount = null;
        return new Task<>(null, null);
    }

    /**
     * Same as signOut here; Play services also revokes the app's granted access.
     */
    public Task<Void> revokeAccess() {
        GoogleSignIn.signedInAccount = null;
        return new Task<>(null, null);
    }
}
