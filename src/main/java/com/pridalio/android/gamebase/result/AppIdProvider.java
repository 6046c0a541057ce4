package com.pridalio.android.gamebase.result;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

import com.pridalio.android.gamebase.GamebaseSystemInfo;

/**
 * Ids and device facts the SDK sends or derives keys from.
 */
public final class AppIdProvider {
    private AppIdProvider() {
    }

    /**
     * The Gamebase app id of the configuration, or null before Gamebase.initialize.
     */
    @Nullable
    public static String getAppId(Context context) {
        // context is not used; the id comes from the system info that initialization fills in.
        return GamebaseSystemInfo.getInstance().appId;
    }

    @SuppressLint("HardwareIds")
    @Nullable
    public static String getAndroidId(Context context) {
        // Can be null. On newer Android versions the value differs per app signing key and user,
        // so it does not identify the device across apps.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @Nullable
    public static String getCarrierCode(Context context) {
        TelephonyManager manager = telephony(context);
        // MCC plus MNC digits, or an empty string when no network is registered; a null context
        // gives null.
        return manager == null ? null : manager.getNetworkOperator();
    }

    @Nullable
    public static String getCarrierName(Context context) {
        TelephonyManager manager = telephony(context);
        return manager == null ? null : manager.getNetworkOperatorName();
    }

    @Nullable
    public static String getSimCountryCode(Context context) {
        TelephonyManager manager = telephony(context);
        // The SIM's lowercase ISO 3166 country code, or empty when there is no SIM.
        return manager == null ? null : manager.getSimCountryIso();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    @Nullable
    private static TelephonyManager telephony(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
