/*
 * Parses the launching object of a configuration reply into two exclusion policies, legacy and
 * feature, plus an optional-policy flag. The constructor needs settings.ToastCore and throws
 * JSONException without it. Each policy inside it is optional: parsePolicy turns a missing one
 * into a disabled, empty policy. The raw JSON is kept so LaunchingManager can store it and later
 * rebuild the same object through the string constructor. The getters look policies up by name in
 * a public map and return null only if an entry has been removed from it.
 */
package app.launching;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service Launching Info. 처리를 위한 모델
 */

public class LaunchingInfo2 {

    public static final String LEGACY = "legacy";
    public static final String FEATURE = "feature";

    public final boolean optionalPolicy;
    public final JSONObject json;
    /**
     * Keyed by LEGACY and FEATURE; the constructor puts both keys.
     */
    public Map<String, ExclusionPolicy> policies = new HashMap<String, ExclusionPolicy>();

    public LaunchingInfo2(@NonNull String configData) throws JSONException {
        this(new JSONObject(configData));
    }

    public LaunchingInfo2(@NonNull JSONObject configData) throws JSONException {
        this.json = configData;

        // getJSONObject throws on a missing or non-object value, so a config without settings or
        // ToastCore cannot be built; the optBoolean read below instead defaults to false.
        JSONObject settings = configData.getJSONObject("settings");
        JSONObject coreSettings = settings.getJSONObject("ToastCore");

        ExclusionPolicy legacy = parsePolicy(coreSettings, LEGACY);
        ExclusionPolicy feature = parsePolicy(coreSettings, FEATURE);
        policies.put(LEGACY, legacy);
        policies.put(FEATURE, feature);

        optionalPolicy = coreSettings.optBoolean("enableOptionalPolicy", false);
    }

    @NonNull
    public final ExclusionPolicy parsePolicy(@NonNull JSONObject coreSettings,
                                        @NonNull String policyName) {

        // optJSONObject gives null for a missing or non-object entry, which leaves the new policy
        // disabled with empty lists.
        JSONObject jsonObject = coreSettings.optJSONObject(policyName);
        ExclusionPolicy exclusionPolicy = new ExclusionPolicy(policyName);
        if (jsonObject != null) {
            JSONArray array = jsonObject.optJSONArray("excludeTypes");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each item is read on its own: an entry that getString rejects is printed and
                    // skipped, empty strings are dropped, and duplicates are kept in order. The
                    // group and field arrays below follow the same rule.
                    try {
                        String item = array.getString(i);
                        if (!TextUtils.isEmpty(item)) {
                            exclusionPolicy.addExcludeType(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            array = jsonObject.optJSONArray("excludeGroups");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        String item = array.getString(i);
                        if (!TextUtils.isEmpty(item)) {
                            exclusionPolicy.addExcludeGroup(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            array = jsonObject.optJSONArray("excludeFields");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    try {
                        String item = array.getString(i);
                        if (!TextUtils.isEmpty(item)) {
                            exclusionPolicy.addExcludeField(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A missing enable key leaves the policy disabled.
            exclusionPolicy.setEnabled(jsonObject.optBoolean("enable", false));
        }

        return exclusionPolicy;
    }

    @Nullable
    public List<String> getFeatureExcludeFields() {
        ExclusionPolicy feature = policies.get(FEATURE);
        return feature != null ? feature.getExcludeFields() : null;
    }

    @Nullable
    public List<String> getFeatureExcludeGroups() {
        ExclusionPolicy feature = policies.get(FEATURE);
        return feature != null ? feature.getExcludeGroups() : null;
    }

    @Nullable
    public List<String> getFeatureExcludeTypes() {
        ExclusionPolicy feature = policies.get(FEATURE);
        return feature != null ? feature.getExcludeTypes() : null;
    }

    @Nullable
    public List<String> getLegacyExcludeFields() {
        ExclusionPolicy legacy = policies.get(LEGACY);
        return legacy != null ? legacy.getExcludeFields() : null;
    }

    @Nullable
    public List<String> getLegacyExcludeGroups() {
        ExclusionPolicy legacy = policies.get(LEGACY);
        return legacy != null ? legacy.getExcludeGroups() : null;
    }

    @Nullable
    public List<String> getLegacyExcludeTypes() {
        ExclusionPolicy legacy = policies.get(LEGACY);
        return legacy != null ? legacy.getExcludeTypes() : null;
    }

    /**
     * False when the entry is missing or the policy is disabled, so callers need no null check.
     */
    public boolean isFeatureEnabled() {
        ExclusionPolicy policy = policies.get(FEATURE);
        return policy != null && policy.isEnabled();
    }

    public boolean isLegacyEnabled() {
        ExclusionPolicy policy = policies.get(LEGACY);
        return policy != null && policy.isEnabled();
    }

    public boolean isOptionalPolicyEnabled() {
        return optionalPolicy;
    }

    public JSONObject getJson() {
        return json;
    }
}
