/*
 * Exposes login settings as static getters. Client id, secret, service name and key, environment,
 * language and debug flag are read on each call from the configuration held by PaycoSdkHolder. The
 * login and terms callback URLs and the Custom Tabs check are worked out from the context stored
 * by AuthSession.init.
 */
package com.pridalio.android.paycologin.auth;

import com.pridalio.android.paycologin.EnvType;
import com.pridalio.android.paycologin.LangType;

import payco.login.PaycoSdkHolder;

public class AuthConfig {

    public static String getServiceName() {
        return PaycoSdkHolder.getInstance().getConfiguration().getServiceName();
    }

    /**
     * Passes AuthSession's stored context, so before AuthSession.init has run the context given
     * here is null.
     */
    public static String getLoginUrl() {
        return CustomTabsCallbackType.LOGIN.getCallbackUrl(AuthSession.getInstance().getContext());
    }

    public static String getClientId() {
        return PaycoSdkHolder.getInstance().getConfiguration().getClientId();
    }

    public static String getClientSecret() {
        return PaycoSdkHolder.getInstance().getConfiguration().getClientSecret();
    }

    public static EnvType getEnvType() {
        return PaycoSdkHolder.getInstance().getConfiguration().getEnvType();
    }

    public static LangType getLangType() {
        return PaycoSdkHolder.getInstance().getConfiguration().getLangType();
    }

    public static String getServiceKey() {
        return PaycoSdkHolder.getInstance().getConfiguration().getServiceKey();
    }

    public static String getTermsUrl() {
        return CustomTabsCallbackType.TERMS.getCallbackUrl(AuthSession.getInstance().getContext());
    }

    public static boolean isLaunchable() {
        return CustomTabsLaunchStatus.isCustomTabsSupported(AuthSession.getInstance().getContext());
    }

    public static boolean isDebugMode() {
        return PaycoSdkHolder.getInstance().getConfiguration().isDebugMode();
    }
}
