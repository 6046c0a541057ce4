package com.pridalio.android.gamebase.result;

import android.content.Context;

/**
 * The app's label, as the launcher shows it.
 */
public final class AppNameProvider {
    private AppNameProvider() {
    }

    public static String getAppName(Context context) {
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
