package com.pridalio.android.gamebase.result;

import java.util.Locale;

/**
 * The device's language and country, from its default locale.
 */
public final class DeviceLanguageSource {
    private DeviceLanguageSource() {
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLanguageCode() {
        // Gives the same value as getLanguage. Both read the default locale on each call, so they
        // follow a locale change.
        return Locale.getDefault().getLanguage();
    }

    public static String getLocaleCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
