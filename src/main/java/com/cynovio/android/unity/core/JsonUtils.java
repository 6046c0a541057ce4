package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Puts values in a JSONObject without a checked exception; a value that JSONObject rejects is
 * left out. Each returns the object.
 */
public class JsonUtils {

    /**
     * A null value removes the key from the object instead of storing JSON null.
     */
    @NonNull
    public static JSONObject putStringSafe(@NonNull JSONObject json, @NonNull String key, @Nullable String value) {
        return putSafe(json, key, value);
    }

    @NonNull
    public static JSONObject putLongSafe(@NonNull JSONObject json, @NonNull String key, long value) {
        return putSafe(json, key, value);
    }

    @NonNull
    public static JSONObject putJSONObjectSafe(@NonNull JSONObject json, @NonNull String key, @Nullable JSONObject value) {
        return putSafe(json, key, value);
    }

    @NonNull
    public static JSONObject putSafe(@NonNull JSONObject json, @NonNull String key, @Nullable Object value) {
        try {
            // JSONObject rejects a NaN or infinite number. The failure is only logged, and the key
            // keeps whatever it held before.
            json.put(key, value);
        } catch (JSONException e) {
            UnityLog.w("JsonUtils", "Cannot put " + key + ": " + e.getMessage());
        }
        return json;
    }
}
