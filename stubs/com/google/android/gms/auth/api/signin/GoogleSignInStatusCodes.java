// Stand-in for Google Play services (sign-in), not the real library: the sign-in status code the
// stand-in uses (12501 SIGN_IN_CANCELLED). getStatusCodeString gives CommonStatusCodes' names
// (4 SIGN_IN_REQUIRED, 12501 SIGN_IN_CANCELLED, else "unknown status code: N").
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.CommonStatusCodes;

public class GoogleSignInStatusCodes {
    public static final int SIGN_IN_CANCELLED = 12501;

    public static String getStatusCodeString(int statusCode) {
        return CommonStatusCodes.getStatusCodeString(statusCode);
    }
}
