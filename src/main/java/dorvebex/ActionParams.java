/*
 * Wraps an action's parameter map, built directly or from a JSON object through JsonConverter, and
 * offers typed lookups that cast the stored value. The boolean and int lookups fall back to the
 * default only when the key is absent or maps to null.
 */
package dorvebex;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.Map;

import json.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents action parameters
 *
 * @see ActionHandler
 */
public class ActionParams {
    public final @NonNull Map<String, Object> values;

    public ActionParams(final @NonNull Map<String, Object> values) {
        this.values = values;
    }

    public ActionParams(final @NonNull JSONObject params) throws JSONException {
        this(new JsonConverter(params).getMap());
    }

    public @Nullable Object get(final @NonNull String key) {
        return values.get(key);
    }

    public boolean getBoolean(final @NonNull String key, final boolean defaultValue) {
        // The value is cast, not converted, so a present value that is not a Boolean throws
        // ClassCastException.
        final Boolean value = (Boolean) get(key);
        return value != null ? value : defaultValue;
    }

    public @Nullable
    String getString(final @NonNull String key) {
        return (String) get(key);
    }

    public int getInt(final @NonNull String key, final int defaultValue) {
        // A value of any other type, such as a Long or a String, throws ClassCastException instead
        // of being narrowed or parsed.
        final Integer value = (Integer) get(key);
        return value != null ? value : defaultValue;
    }

}
