/*
 * Builds the callback addresses for the login and terms flows, appending the app's package name to
 * each type's path. When a supported Custom Tabs browser is found, getCallbackUrl returns an
 * intent URI aimed back at this app; otherwise it returns a fixed https callback. fromCallbackPath
 * matches an incoming path back to its type.
 */
package com.pridalio.android.paycologin.auth;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

enum CustomTabsCallbackType {
    LOGIN("/oauth2.0/appThirdServiceCallback/"),
    TERMS("/agreement/appThirdServiceCallback/"),
    ;

    @NonNull
    private final String path;

    CustomTabsCallbackType(@NonNull String path) {
        this.path = path;
    }

    @Nullable
    public static CustomTabsCallbackType fromCallbackPath(@NonNull Context context, @Nullable String path) {
        for (CustomTabsCallbackType type : values()) {
            // Paths are rebuilt with the current package name on each call; a null or foreign path
            // matches neither type and yields null.
            if (type.getCallbackPath(context).equals(path)) {
                return type;
            }
        }
        return null;
    }

    @NonNull
    public String getCallbackPath(@NonNull Context context) {
        return path + context.getPackageName();
    }

    @NonNull
    public final String getIntentUri(@NonNull Context context) {
        // The URI names scheme paycologinsdk, host paycoauth and this package, so the browser
        // hands the callback path back to this app.
        return "intent://" + "paycoauth" + getCallbackPath(context) + "#Intent;scheme=paycologinsdk;action=android.intent.action.VIEW;category=android.intent.category.BROWSABLE;package=" + context.getPackageName() + ";end";
    }

    @NonNull
    public final String getWebCallbackUrl() {
        switch (this) {
            case LOGIN:
                return "https://payco/oauth2.0/appCallback";
            case TERMS:
                return "https://payco/agreement/appCallback";
            default:
                return "";
        }
    }

    @NonNull
    public String getCallbackUrl(@NonNull Context context) {
        if (CustomTabsLaunchStatus.isCustomTabsSupported(context)) {
            return getIntentUri(context);
        }
        return getWebCallbackUrl();
    }
}
