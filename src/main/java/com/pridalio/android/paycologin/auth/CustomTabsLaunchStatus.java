/*
 * Holds three launch states plus a static cache of whether a Custom Tabs capable browser is
 * installed.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import browser.BrowserPackageResolver;

enum CustomTabsLaunchStatus {
    DEFAULT,
    LAUNCHED,
    LAUNCH_FINISHED,
    ;

    /**
     * Null until refreshSupport runs. After that, isCustomTabsSupported returns this value without
     * querying again, so it stays as is until the next refresh.
     */
    public static Boolean cachedSupport = null;

    public static void refreshSupport(@NonNull Context context) {
        cachedSupport = getAvailableBrowser(context) != null;
    }

    public static boolean isCustomTabsSupported(@NonNull Context context) {
        if (cachedSupport != null) return cachedSupport;

        // With no cache, the lookup runs on every call and its result is not stored.
        return getAvailableBrowser(context) != null;
    }

    // Looks for Chrome or Samsung Internet among the installed browsers.
    @Nullable
    public static String getAvailableBrowser(@NonNull Context context) {
        return BrowserPackageResolver.resolvePackage(context, new ArrayList<String>() {
            {
                add("com.android.chrome");
                add("com.sec.android.app.sbrowser");
            }
        }, true);
    }
}
