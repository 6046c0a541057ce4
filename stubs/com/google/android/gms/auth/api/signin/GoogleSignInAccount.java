// Stand-in for Google Play services (sign-in), not the real library: the signed-in account,
// built by GoogleSignIn.getSignedInAccountFromIntent from the result's extras "id", "email",
// "displayName" and "serverAuthCode"; givenName, familyName, photoUrl and idToken are null.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String email, String displayName, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }

    public String getGivenName() {
        return null;
    }

    public String getFamilyName() {
        return null;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    /**
     * Always null, even after requestIdToken, which in Play services yields a token.
     */
    public String getIdToken() {
        return null;
    }
}
