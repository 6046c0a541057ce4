/*
 * Map-backed payload that handlers return and that is serialized to JSON through JsonConverter.
 * put never stores null; it removes the key instead.
 */
package dorvebex;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import json.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityData {
    /**
     * One shared instance; every VoidActionHandler success result refers to it, so any put on it
     * is seen by all of them.
     */
    public static final @NonNull
    UnityData EMPTY = new UnityData();
    public final @NonNull
    Map<String, Object> data;

    public UnityData() {
        this(new HashMap<String, Object>());
    }

    public UnityData(final @NonNull Map<String, Object> data) {
        this.data = data;
    }

    @NonNull
    public JSONObject toJson() throws JSONException {
        return new JsonConverter(data).getJsonObject();
    }

    public void put(final @NonNull String key, final @Nullable Object value) {
        // For example, put("a", null) deletes "a", after which contains("a") returns false and
        // toJson omits the key.
        if (value != null) {
            this.data.put(key, value);
        } else {
            this.data.remove(key);
        }
    }

    public boolean contains(final @NonNull String key) {
        return this.data.containsKey(key);
    }

    public @Nullable
    Object get(final @NonNull String key) {
        return this.data.get(key);
    }

    @Override
    public @NonNull
    String toString() {
        return "UnityData{" +
                "mData=" + data +
                '}';
    }
}
