// Stand-in for Google Play services (sign-in), not the real library: only the SUCCESS code that
// GoogleApiAvailability's stand-in always reports.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
