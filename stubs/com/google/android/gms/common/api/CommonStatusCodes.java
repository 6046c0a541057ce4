// Stand-in for Google Play services (sign-in), not the real library: status codes and their
// names. getStatusCodeString names the codes the stand-in uses (4 SIGN_IN_REQUIRED, from a silent
// sign-in with no signed-in account; 12501 SIGN_IN_CANCELLED, from a sign-in result without an
// account), else it returns "unknown status code: N". GoogleSignInStatusCodes gives the same names.
package com.google.android.gms.common.api;

import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            // The library's CommonStatusCodes leaves 12501 unnamed; this stub names it.
            case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                return "SIGN_IN_CANCELLED";
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
