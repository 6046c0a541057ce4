/*
 * Gathers what one login provider needs into a single mutable settings map. That map holds the SDK
 * settings, the provider console settings, the remote settings, localized strings and any extra
 * values added through putValue. The constructor stores the three setting maps, and most getters
 * then reach into one of those nested maps, returning null or false when the outer entry is
 * missing or not a map. Additional info comes from two sources, a JSON string in the provider
 * settings and a user-supplied map, and it can be merged with either side winning. The map is
 * shared by reference through the public field and getAllSettings, so outside writes are visible
 * to every getter.
 */
package app.auth;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.auth.AuthProvider;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.error.Validate;

import androidx.annotation.Nullable;

import language.LocalizedStringProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final public class AuthProviderConfiguration {

    /**
     * Plain HashMap with no synchronization. Getters cast on read, so a value of the wrong type
     * fails with ClassCastException only when it is read.
     */
    public final Map<String, Object> settings = new HashMap<>();

    public final String providerName;

    public static final String GAMEBASE_NAME = "GAMEBASE";
    /**
     * Keys into settings. The dotted keys and sdk are top-level entries, and most plain keys name
     * fields inside the sdk map. The third-provider and token-kind keys are top-level entries with
     * no dedicated setter.
     */
    public static final String USER_ADDITIONAL_INFO_KEY = "user.additionalInfo";
    public static final String LAUNCHING_APP_IDP_KEY = "launching.app.idP";
    public static final String LAUNCHING_TCGB_REMOTE_SETTINGS_KEY = "launching.tcgbClient.remoteSettings";
    public static final String SDK_KEY = "sdk";
    public static final String APP_NAME_KEY = "appName";
    public static final String DEVICE_LANGUAGE_CODE_KEY = "deviceLanguageCode";
    public static final String DISPLAY_LANGUAGE_CODE_KEY = "displayLanguageCode";
    public static final String ZONE_TYPE_KEY = "zoneType";
    public static final String IS_DEBUG_MODE_KEY = "isDebugMode";
    public static final String GUEST_ACCESS_TOKEN_KEY = "guestAccessToken";
    public static final String IS_SANDBOX_KEY = "isSandbox";
    public static final String GBID_CLIENT_ID_KEY = "gbidClientId";
    public static final String GAMEBASE_LOGIN_URL_KEY = "gamebaseLoginUrl";
    public static final String THIRD_IDP_CODE_KEY = "thirdIdPCode";
    public static final String THIRD_AUTH_PROVIDER_KEY = "thirdAuthProvider";
    public static final String THIRD_AUTH_PROVIDER_CONFIGURATION_KEY = "thirdAuthProviderConfiguration";
    public static final String TOKEN_KIND_KEY = "tokenKind";

    public AuthProviderConfiguration(@NonNull String providerName,
                                     @NonNull Map<String, Object> sdkSettings,
                                     @NonNull Map<String, Object> idpSettings,
                                     @Nullable Map<String, Object> remoteSettings) {
        // The name is checked through Validate before any setting is stored.
        Validate.requireNonNull(providerName, "providerName");
        this.providerName = providerName;
        // Each setter ignores a null map, so despite the annotations a null argument leaves that
        // key absent and its getters return null.
        setSdkSettings(sdkSettings);
        setIdpSettings(idpSettings);
        setRemoteSettings(remoteSettings);
    }

    @Nullable
    public Map<String, Object> getIdpSettings() {
        // Returns the stored value as-is. Unlike the field getters below, it does no instanceof
        // check, so a non-map value fails here with ClassCastException.
        return (Map<String, Object>) settings.get(LAUNCHING_APP_IDP_KEY);
    }

    @NonNull
    public LocalizedStringProvider getLocalizedStrings() {
        // Fails through Validate when setLocalizedStrings has not run, so that setter must be
        // called before anything reads the strings.
        Validate.requireNonNull(settings.get("language.localizedstringcontainer"), "language.localizedstringcontainer");
        return (LocalizedStringProvider) settings.get("language.localizedstringcontainer");
    }

    @Nullable
    public String getLoginUrl() {
        // Pattern shared by the sdk-field getters: null when the sdk entry is absent or not a map,
        // otherwise the raw field, which may itself be null.
        if (settings.get(SDK_KEY) != null && settings.get(SDK_KEY) instanceof Map) {
            return (String) ((Map) settings.get(SDK_KEY)).get(GAMEBASE_LOGIN_URL_KEY);
        } else {
            return null;
        }
    }

    @Nullable
    public final Map<String, Object> getLoginWebView() {
        if (settings.get(LAUNCHING_APP_IDP_KEY) != null && settings.get(LAUNCHING_APP_IDP_KEY) instanceof Map) {
            // Reads the "loginWebView" sub-map of the provider settings. The three web-view
            // getters below start from here and return null when it is missing.
            return (Map) ((Map) settings.get(LAUNCHING_APP_IDP_KEY)).get("loginWebView");
        } else {
            return null;
        }
    }

    @Nullable
    public String getWebViewTitle() {
        Map<String, Object> idpLoginWebView = getLoginWebView();
        if (idpLoginWebView == null) {
            return null;
        }
        return (String) idpLoginWebView.get("title");
    }

    @Nullable
    public String getWebViewTitleBgColor() {
        Map<String, Object> idpLoginWebView = getLoginWebView();
        if (idpLoginWebView == null) {
            return null;
        }
        // Colors pass through toAndroidColor, so a server value "336699" comes back as
        // "#FF336699", and a missing color gives null.
        return toAndroidColor((String) idpLoginWebView.get("titleBgColor"));
    }

    @Nullable
    public String getWebViewTitleTextColor() {
        Map<String, Object> idpLoginWebView = getLoginWebView();
        if (idpLoginWebView == null) {
            return null;
        }
        return toAndroidColor((String) idpLoginWebView.get("titleTextColor"));
    }


    public String getProviderName() {
        return providerName;
    }


    @Nullable
    public Map<String, Object> getRemoteSettings() {
        // Returns only the "log" sub-map of the remote settings, not the whole map;
        // getRemoteSettingsRaw returns the full map.
        if (settings.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY) != null && settings.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY) instanceof Map) {
            Map<String, Object> remoteSettings = (Map) settings.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY);
            if (remoteSettings == null) {
                return null;
            } else {
                return (Map) remoteSettings.get("log");
            }
        } else {
            return null;
        }
    }

    @Nullable
    public Map<String, Object> getRemoteSettingsRaw() {
        return (Map<String, Object>) settings.get(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY);
    }

    @Nullable
    public Map<String, Object> getSdkSettings() {
        return (Map<String, Object>) settings.get(SDK_KEY);
    }

    @Nullable
    public String getServiceId() {
        if (settings.get(LAUNCHING_APP_IDP_KEY) != null && settings.get(LAUNCHING_APP_IDP_KEY) instanceof Map) {
            return (String) ((Map) settings.get(LAUNCHING_APP_IDP_KEY)).get("serviceId");
        } else {
            return null;
        }
    }

    @Nullable
    public String getTokenKind() {
        return (String) settings.get(TOKEN_KIND_KEY);
    }

    /**
     * Third-provider and token-kind entries are read straight from the top level of settings. They
     * exist only if placed there through putValue or the shared map.
     */
    @Nullable
    public AuthProvider getThirdAuthProvider() {
        return (AuthProvider) settings.get(THIRD_AUTH_PROVIDER_KEY);
    }

    @Nullable
    public AuthProviderConfiguration getThirdAuthProviderConfiguration() {
        return (AuthProviderConfiguration) settings.get(THIRD_AUTH_PROVIDER_CONFIGURATION_KEY);
    }

    @Nullable
    public String getThirdIdpCode() {
        return (String) settings.get(THIRD_IDP_CODE_KEY);
    }

    @Nullable
    public Map<String, Object> getUserAdditionalInfo() {
        return (Map) settings.get(USER_ADDITIONAL_INFO_KEY);
    }

    @Nullable
    public String getZoneType() {
        if (settings.get(SDK_KEY) != null && settings.get(SDK_KEY) instanceof Map) {
            return (String) ((Map) settings.get(SDK_KEY)).get(ZONE_TYPE_KEY);
        } else {
            return null;
        }
    }

    public boolean isDebugMode() {
        // A missing sdk map and a non-Boolean value both give false. For example, the string
        // "true" stored under isDebugMode still reads as false.
        if (!(settings.get(SDK_KEY) instanceof Map)) {
            return false;
        }

        Object value = ((Map) settings.get(SDK_KEY)).get(IS_DEBUG_MODE_KEY);
        if (!(value instanceof Boolean)) {
            return false;
        }

        return (Boolean) value;
    }

    public boolean isSandbox() {
        // Follows the same rules as isDebugMode: anything other than a Boolean true yields false.
        if (!(settings.get(SDK_KEY) instanceof Map)) {
            return false;
        }

        Object value = ((Map) settings.get(SDK_KEY)).get(IS_SANDBOX_KEY);
        if (!(value instanceof Boolean)) {
            return false;
        }

        return (Boolean) value;
    }

    /**
     * Builds a fresh map from the user info and then copies the provider entries over it, so
     * provider values win on shared keys. For example, user {a: 1} with provider {a: 2} yields {a:
     * 2}. Editing the result does not touch settings.
     */
    public Map<String, Object> getMergedAdditionalInfo() {
        Map<String, Object> idpInfo = getIdpAdditionalInfo();
        Map<String, Object> userInfo = getUserAdditionalInfo();

        Map<String, Object> merged;
        if (userInfo != null) {
            merged = new HashMap<>(userInfo);
        } else {
            merged = new HashMap<>();
        }
        // getIdpAdditionalInfo never returns null, so putAll needs no guard here.
        merged.putAll(idpInfo);

        return merged;
    }

    /**
     * Reverses the order used by getMergedAdditionalInfo: provider entries go in first and user
     * entries overwrite them, so user {a: 1} with provider {a: 2} yields {a: 1}. With no user map,
     * the result equals the provider info.
     */
    public Map<String, Object> getMergedAdditionalInfoPreferUser() {
        Map<String, Object> idpInfo = getIdpAdditionalInfo();
        Map<String, Object> userInfo = getUserAdditionalInfo();

        Map<String, Object> merged = new HashMap<>(idpInfo);
        if (userInfo != null) {
            merged.putAll(userInfo);
        }

        return merged;
    }


    @Nullable
    public String getAppName() {
        if (settings.get(SDK_KEY) != null && settings.get(SDK_KEY) instanceof Map) {
            return (String) ((Map) settings.get(SDK_KEY)).get(APP_NAME_KEY);
        } else {
            return null;
        }
    }

    // Server colors are RRGGBB or RRGGBBAA; Android expects #AARRGGBB.
    @Nullable
    public final String toAndroidColor(@Nullable String color) {
        if (null == color) {
            return null;
        }
        // Removes every '#', not only a leading one, before the length check.
        String pureColor = color.replace("#", "");
        // Six digits are RRGGBB with no alpha, so full opacity FF is prefixed: "336699" becomes
        // "#FF336699".
        if (pureColor.length() == 6) {
            return "#FF" + pureColor;
        } else if (pureColor.length() == 8) {
            // Eight digits are taken as RRGGBBAA, and the trailing alpha pair moves to the front:
            // "33669980" becomes "#80336699".
            String hexAlpha = pureColor.substring(6, 8);
            String key = pureColor.substring(0, 6);
            return "#" + hexAlpha + key;
        }

        // Any other length is logged, and the input is returned unchanged, including any '#'
        // characters.
        Logger.w("AuthProviderConfiguration", "Can't convert server color(" + color + ") to Android Color.");
        return color;
    }

    public void putValue(String key, Object value) {
        // Silently drops null values and null or empty keys, so putValue cannot clear an entry;
        // removeValue does that.
        if (value == null ||
                key == null || key.isEmpty()) {
            return;
        }

        settings.put(key, value);
    }

    public void setIdpSettings(Map<String, Object> idpSettings) {
        // A null map leaves any earlier provider settings in place instead of clearing them.
        if (null == idpSettings) {
            return;
        }

        settings.put(LAUNCHING_APP_IDP_KEY, idpSettings);
    }

    public void setLocalizedStrings(@NonNull LocalizedStringProvider localizedStrings) {
        // Stored under the same key that getLocalizedStrings validates and reads.
        settings.put("language.localizedstringcontainer", localizedStrings);
    }

    @Nullable
    public String getCallbackUrl() {
        if (settings.get(LAUNCHING_APP_IDP_KEY) != null && settings.get(LAUNCHING_APP_IDP_KEY) instanceof Map) {
            return (String) ((Map) settings.get(LAUNCHING_APP_IDP_KEY)).get("callbackUrl");
        } else {
            return null;
        }
    }

    public void removeValue(String key) {
        // Null or empty keys are ignored rather than passed to the map.
        if (key == null || key.isEmpty()) {
            return;
        }

        settings.remove(key);
    }


    public void setRemoteSettings(Map<String, Object> remoteSettings) {
        if (null == remoteSettings) {
            return;
        }

        settings.put(LAUNCHING_TCGB_REMOTE_SETTINGS_KEY, remoteSettings);
    }

    /**
     * Get channel clientIds
     * example
     * {
     * "KR": "clientId1",
     * "US": "clientId2"
     * // ...
     * }
     *
     * @return clientIds map by region.
     */
    @NonNull
    public Map<String, String> getChannelClientIds() {
        Map<String, Object> idpSettings = getIdpSettings();
        Map<String, String> clientIds = new HashMap<>();
        if (idpSettings == null || !idpSettings.containsKey("channels")) {
            return clientIds;
        }

        // Expects a list of maps holding "region" and "clientId" strings. A value that is not a
        // list fails here with ClassCastException, and elements that are not maps fail inside the
        // loop.
        List<Map<String, String>> channelList = (List<Map<String, String>>) idpSettings.get("channels");
        if (channelList == null) {
            return clientIds;
        }

        for (Map<String, String> channel : channelList) {
            // Skips entries whose region or clientId is null or empty. A repeated region keeps the
            // last clientId: KR→a followed by KR→b gives {KR: b}.
            if (StringUtil.isNullOrEmpty(channel.get("region")) ||
                    StringUtil.isNullOrEmpty(channel.get("clientId"))) {
                continue;
            }

            clientIds.put(channel.get("region"), channel.get("clientId"));
        }

        return clientIds;
    }

    public void setSdkSettings(Map<String, Object> sdkSettings) {
        if (null == sdkSettings) {
            return;
        }

        settings.put(SDK_KEY, sdkSettings);
    }

    @Nullable
    public String getClientId() {
        if (settings.get(LAUNCHING_APP_IDP_KEY) != null && settings.get(LAUNCHING_APP_IDP_KEY) instanceof Map) {
            return (String) ((Map) settings.get(LAUNCHING_APP_IDP_KEY)).get("clientId");
        } else {
            return null;
        }
    }

    public void setUserAdditionalInfo(Map<String, Object> userAdditionalInfo) {
        // Unlike the other setters, null here removes the stored user info. getUserAdditionalInfo
        // then returns null, and both merge methods use only the provider info.
        if (null == userAdditionalInfo) {
            settings.remove(USER_ADDITIONAL_INFO_KEY);
            return;
        }

        settings.put(USER_ADDITIONAL_INFO_KEY, userAdditionalInfo);
    }

    @Nullable
    public String getClientSecret() {
        if (settings.get(LAUNCHING_APP_IDP_KEY) != null && settings.get(LAUNCHING_APP_IDP_KEY) instanceof Map) {
            return (String) ((Map) settings.get(LAUNCHING_APP_IDP_KEY)).get("clientSecret");
        } else {
            return null;
        }
    }


    @Override
    public String toString() {
        try {
            // Converts the whole settings map through JsonUtil. On JSONException the method
            // returns null instead of a string.
            JSONObject infoJson = (JSONObject) JsonUtil.toJSONObject(settings);
            return infoJson.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @NonNull
    public Map<String, Object> getIdpAdditionalInfo() {

        if (settings.get(LAUNCHING_APP_IDP_KEY) != null && settings.get(LAUNCHING_APP_IDP_KEY) instanceof Map) {
            // The "additional" entry is a JSON string parsed again on every call. This cast sits
            // outside the try block, so a non-string value is not caught below.
            String additional = (String) ((Map) settings.get(LAUNCHING_APP_IDP_KEY)).get("additional");
            try {
                Map<String, Object> idpAdditionalInfo = JsonUtil.toMap(additional);
                // A null parse result is replaced with an empty map, so callers never receive
                // null.
                return (idpAdditionalInfo != null)
                        ? idpAdditionalInfo
                        : new HashMap<String, Object>();
            } catch (NullPointerException e) {
                // Ignore
            } catch (JSONException e) {
                // Malformed JSON is logged with the provider name, while a NullPointerException is
                // dropped without logging. Every failure path falls through to an empty map.
                Logger.w("AuthProviderConfiguration", "[" + providerName + "]: Launching Idp Console Additional Information is invalid.");
                Logger.w("AuthProviderConfiguration", e.toString());
            } catch (Exception e) {
                Logger.w("AuthProviderConfiguration", "[" + providerName + "]: Unexpected exception from getting additional information.");
                Logger.w("AuthProviderConfiguration", e.toString());
            }
            return new HashMap<String, Object>();
        } else {
            return new HashMap<String, Object>();
        }
    }

    @Nullable
    public String getDeviceLanguageCode() {
        if (settings.get(SDK_KEY) != null && settings.get(SDK_KEY) instanceof Map) {
            return (String) ((Map) settings.get(SDK_KEY)).get(DEVICE_LANGUAGE_CODE_KEY);
        } else {
            return null;
        }
    }

    @Nullable
    public String getDisplayLanguageCode() {
        if (settings.get(SDK_KEY) != null && settings.get(SDK_KEY) instanceof Map) {
            return (String) ((Map) settings.get(SDK_KEY)).get(DISPLAY_LANGUAGE_CODE_KEY);
        } else {
            return null;
        }
    }

    @NonNull
    public Map<String, Object> getAllSettings() {
        // Returns the live map itself, so a caller's edits change what every getter here reads.
        return settings;
    }

    @Nullable
    public String getGbidClientId() {
        if (settings.get(SDK_KEY) != null && settings.get(SDK_KEY) instanceof Map) {
            return (String) ((Map) settings.get(SDK_KEY)).get(GBID_CLIENT_ID_KEY);
        } else {
            return null;
        }

    }

    @Nullable
    public String getGuestAccessToken() {
        if (settings.get(SDK_KEY) != null && settings.get(SDK_KEY) instanceof Map) {
            return (String) ((Map) settings.get(SDK_KEY)).get(GUEST_ACCESS_TOKEN_KEY);
        } else {
            return null;
        }
    }
}
