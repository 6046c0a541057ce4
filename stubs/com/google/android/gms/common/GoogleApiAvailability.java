// Stand-in for Google Play services (sign-in), not the real library: Play services always count
// as available here (isGooglePlayServicesAvailable returns ConnectionResult.SUCCESS), so there is
// never an error dialog to show (getErrorDialog returns null).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return null;
    }

    /** Play services never need repair here, so there is no notification to show. */
    public void showErrorNotification(Context context, int errorCode) {
    }
}
