// Stand-in for Google Play services (sign-in), not the real library. What it does (the example
// host and tests rely on exactly this):
// - Tasks are already complete when returned; add*Listener runs the listener at once, on the
//   calling thread, when it applies, and returns the task.
// - getClient(context, options) returns a client. The signed-in account is kept in one static
//   place, signedInAccount below (null at start), shared by all clients.
// - client.silentSignIn() succeeds with the kept account if there is one, else fails with
//   ApiException(4) (SIGN_IN_REQUIRED).
// - client.getSignInIntent() is Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN") with no
//   component: the sign-in screen is another app, and the host plays it.
// - getSignedInAccountFromIntent(data): if data has a non-empty string extra "id", succeeds with
//   an account built from the extras "id", "email", "displayName" and "serverAuthCode" (givenName,
//   familyName, photoUrl and idToken are null), which becomes the kept account; otherwise fails
//   with ApiException(12501) (SIGN_IN_CANCELLED).
// - client.signOut() and client.revokeAccess() clear the kept account and succeed.
// - GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(ctx) returns
//   ConnectionResult.SUCCESS (0); getErrorDialog(...) returns null.
// - CommonStatusCodes/GoogleSignInStatusCodes.getStatusCodeString(code) name the codes used here
//   (4 SIGN_IN_REQUIRED, 12501 SIGN_IN_CANCELLED), else "unknown status code: N".
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    static GoogleSignInAccount signedInAccount;

    /**
     * Both arguments are ignored here; in Play services the options decide what sign-in requests.
     */
    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            return new Task<>(null, new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED));
        }
        signedInAccount = new GoogleSignInAccount(id, data.getStringExtra("email"),
                data.getStringExtra("displayName"), data.getStringExtra("serverAuthCode"));
        return new Task<>(signedInAccount, null);
    }
}
