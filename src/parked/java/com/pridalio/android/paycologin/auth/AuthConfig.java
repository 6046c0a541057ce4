package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;

import core.PaycoSdkHolder;

/**
 * Read-only facade over the SDK config and the auth session; values are fetched on each call, so
 * nothing is cached here and later config changes are seen at once.
 */
public class AuthConfig {

    public static String getServiceName() {
        return PaycoSdkHolder.getInstance().getConfig().getServiceName();
    }

    /**
     * Depends on AuthSession having been initialised with a context; before init() the context
     * passed on is null.
     */
    public static String getLoginUrl() {
        return CustomTabsCallbackType.LOGIN.getUrl(AuthSession.getInstance().getContext());
    }

    public static String getClientId() {
        return PaycoSdkHolder.getInstance().getConfig().getClientId();
    }

    public static String getClientSecret() {
        return PaycoSdkHolder.getInstance().getConfig().getClientSecret();
    }

    public static EnvType getEnvType() {
        return PaycoSdkHolder.getInstance().getConfig().getEnvType();
    }

    public static LangType getLangType() {
        return PaycoSdkHolder.getInstance().getConfig().getLangType();
    }

    public static String getServiceKey() {
        return PaycoSdkHolder.getInstance().getConfig().getServiceKey();
    }

    public static String getTermsUrl() {
        return CustomTabsCallbackType.TERMS.getUrl(AuthSession.getInstance().getContext());
    }

    /**
     * Also reads the session context, so it carries the same init() precondition as the URL
     * getters.
     */
    public static boolean isLaunchable() {
        return CustomTabsLaunchStatus.isAvailable(AuthSession.getInstance().getContext());
    }

    public static boolean isDebugMode() {
        return PaycoSdkHolder.getInstance().getConfig().isDebugMode();
    }
}
