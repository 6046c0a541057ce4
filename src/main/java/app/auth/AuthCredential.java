/*
 * Holds one login credential as a string-keyed map and reads it back through typed getters. Every
 * constructor fills that single map. The provider name is lowercased with Locale.ROOT when stored
 * and again when read, so callers can compare names without worrying about case.
 */
package app.auth;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AuthCredential {

    /**
     * Exposed through getValues and hasKey. The four-string constructor stores null entries for
     * absent parts, so hasKey reports those keys as present even though their values are null.
     */
    public final Map<String, Object> values;

    public AuthCredential(@NonNull String providerName, @NonNull String authorizationCode) {
        this(providerName, null, null, authorizationCode);
    }

    public AuthCredential(@NonNull String providerName, @Nullable String accessToken, @Nullable String accessTokenSecret) {
        this(providerName, accessToken, accessTokenSecret, null);
    }

    public AuthCredential(@NonNull String providerName,
                          @Nullable String accessToken,
                          @Nullable String accessTokenSecret,
                          @Nullable String authorizationCode) {
        values = new HashMap<>();
        // Locale.ROOT makes lowercasing independent of the device locale, so the same provider
        // name folds identically on every device.
        values.put("provider_name", providerName.toLowerCase(Locale.ROOT));
        values.put("access_token", accessToken);
        values.put("access_token_secret", accessTokenSecret);
        values.put("authorization_code", authorizationCode);
    }

    public AuthCredential(Map<String, Object> values) {
        if (values != null) {
            // Shallow copy: later changes to the caller's map do not show up here, but nested
            // objects are still shared.
            Map<String, Object> value = new HashMap<>(values);
            if (values.get("provider_name") != null) {
                value.put("provider_name", ((String) values.get("provider_name")).toLowerCase(Locale.ROOT));
            }
            this.values = value;
        } else {
            // A null map yields an empty credential, and every getter then returns null.
            this.values = new HashMap<>();
        }
    }

    public String getAccessToken() {
        return (String) values.get("access_token");
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public String getAccessTokenSecret() {
        return (String) values.get("access_token_secret");
    }

    public String getAuthorizationCode() {
        return (String) values.get("authorization_code");
    }

    public String getCodeVerifier() {
        return (String) values.get("code_verifier");
    }

    public Map<String, Object> getExtraParams() {
        // Unchecked cast, so a non-map value stored under this key fails only when this getter is
        // called.
        return (Map<String, Object>) values.get("extra_params");
    }

    public String getMemberOneTimeSession() {
        return (String) values.get("member_one_time_session");
    }

    public String getProviderName() {
        if (!values.containsKey("provider_name")) {
            return null;
        } else {
            return ((String) values.get("provider_name")).toLowerCase(Locale.ROOT);
        }
    }

    public String getSubCode() {
        return (String) values.get("sub_code");
    }

    @NonNull
    public Map<String, Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // Prints only the provider name and the key set, so token, secret and code values never
        // appear in the output.
        return "AuthCredential{provider_name=" + values.get("provider_name") + ", keys=" + values.keySet() + "}";
    }
}
