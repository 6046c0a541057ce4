// Stand-in for Google Play services (security provider), not the real library: thrown when Play
// services can be repaired, with the status code to show, which never happens here.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;

    /**
     * No Intent here, where Play services' version carries a repair Intent.
     */
    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
