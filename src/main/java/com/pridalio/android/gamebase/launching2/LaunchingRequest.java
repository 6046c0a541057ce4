/*
 * Assembles the parameters of a request to the launching service over the WebSocket request layer.
 * The superclass gets the service name, method name, version, app id, store code and timeout. The
 * constructor then adds device, app and locale values read from GamebaseSystemInfo. The user id
 * and a stored terms version are optional and are added only when present.
 */
package com.pridalio.android.gamebase.launching2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.GamebaseSystemInfo;
import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.PreferencesUtil;
import com.pridalio.android.gamebase.websocket2.WebSocketRequest;

import androidx.annotation.Nullable;

class LaunchingRequest extends WebSocketRequest {
    public LaunchingRequest(@NonNull final String methodName, @Nullable final String userId,
                     long lastCheckedNoticeTime, @NonNull final String version, @NonNull final String appId,
                     @Nullable final String storeCode, final int timeout) {
        super("launching", methodName, version, appId, storeCode, timeout);

        // The appId and storeCode parameters are read from GamebaseSystemInfo, not from the
        // constructor arguments of the same names, which only reach the superclass.
        putParameter("appId", GamebaseSystemInfo.getInstance().getAppId());
        putParameter("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion());

        // A null or empty user id leaves the userId key out entirely instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(userId)) {
            putParameter("userId", userId);
        }

        putParameter("storeCode", GamebaseSystemInfo.getInstance().getStoreCode());
        putParameter("sdkVersion", GamebaseSystemInfo.getInstance().getSDKVersion());
        putParameter("uuid", GamebaseSystemInfo.getInstance().getGuestUUID());
        putParameter("deviceKey", GamebaseSystemInfo.getInstance().getDeviceKey());
        putParameter("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer());
        putParameter("osVersion", GamebaseSystemInfo.getInstance().getOsVersion());
        putParameter("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel());
        putParameter("displayLanguage", GamebaseSystemInfo.getInstance().getDisplayLanguageCode());
        putParameter("deviceLanguage", GamebaseSystemInfo.getInstance().getDeviceLanguageCode());
        putParameter("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice());
        putParameter("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM());
        putParameter("lastCheckedNoticeTime", lastCheckedNoticeTime);


        // The terms version comes from preferences under "terms_version"; when nothing is stored
        // there, the key is omitted.
        String termsVersion = PreferencesUtil.getString("terms_version", null);
        if (!StringUtil.isNullOrEmpty(termsVersion)) {
            putParameter("termsVersion", termsVersion);
        }
    }
}
