// Stand-in for Google Play services (security provider), not the real library: thrown when Play
// services are missing, which never happens here.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available: " + errorCode);
    }
}
