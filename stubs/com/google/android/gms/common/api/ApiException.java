// Stand-in for Google Play services (sign-in), not the real library: the exception a failed task
// carries, with its status code (CommonStatusCodes / GoogleSignInStatusCodes).
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    /**
     * Takes a bare code, where Play services' ApiException takes a Status.
     */
    public ApiException(int statusCode) {
        super(statusCode + ": " + CommonStatusCodes.getStatusCodeString(statusCode));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
