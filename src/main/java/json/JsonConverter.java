/*
 * Converts between org.json trees and plain Java maps and lists, recursively in both directions.
 * It can also hold one JSONObject or JSONArray for printing or conversion. unwrap, toList and
 * toMap walk JSON into HashMap and ArrayList, turning JSONObject.NULL into null. wrap,
 * toJsonObject and toJsonArray walk the other way.
 */
package json;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

    /**
     * Holds either a JSONObject or a JSONArray. The getters cast without checking, so getMap or
     * getJsonObject on an array, or getList or getJsonArray on an object, throws
     * ClassCastException.
     */
    @NonNull
    public final Object value;

    public JsonConverter() {
        value = new JSONObject();
    }

    public JsonConverter(@NonNull JSONObject value) {
        this.value = value;
    }

    public JsonConverter(@NonNull JSONArray value) {
        this.value = value;
    }

    public JsonConverter(@NonNull Map<String, Object> map) throws JSONException {
        this(toJsonObject(map));
    }

    public JsonConverter(@NonNull Collection<?> collection) throws JSONException {
        this(toJsonArray(collection));
    }

    /**
     * Parses with new JSONObject, so array text such as "[1,2]" throws JSONException instead of
     * being accepted.
     */
    public JsonConverter(@NonNull String json) throws JSONException {
        this(new JSONObject(json));
    }

    @Nullable
    public static Object unwrap(Object o) throws JSONException {
        // Compared by identity with the JSONObject.NULL sentinel. Strings, numbers and booleans
        // fall through and come back unchanged.
        if (o == JSONObject.NULL) {
            return null;
        }

        if (o instanceof JSONObject) {
            return toMap((JSONObject) o);
        }

        if (o instanceof JSONArray) {
            return toList((JSONArray) o);
        }

        return o;
    }

    @NonNull
    public static List<Object> toList(JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(unwrap(jsonArray.get(i)));
        }

        return list;
    }

    @NonNull
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        // A HashMap does not keep the JSON key order.
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();

            map.put(key, unwrap(json.get(key)));
        }

        return map;
    }

    @NonNull
    public static JSONArray toJsonArray(@NonNull Collection<?> collection) throws JSONException {
        JSONArray array = new JSONArray();

        for (Object value : collection) {
            array.put(wrap(value));
        }

        return array;
    }

    @NonNull
    public static JSONObject toJsonObject(@NonNull Map<String, Object> map) throws JSONException {
        JSONObject object = new JSONObject();
        Set<String> keys = map.keySet();

        for (String key : keys) {
            Object value = map.get(key);
            // wrap returns a null value as null, and JSONObject.put with null removes the key, so
            // a map {"a": null} yields an object without "a".
            object.put(key, wrap(value));
        }

        return object;
    }

    @NonNull
    public static Object wrap(Object value) throws JSONException {
        // Only Map and List are converted. A nested Set or other collection is returned as it is
        // and left to put, even though toJsonArray itself accepts any Collection at the top level.
        if (value instanceof Map) {
            return toJsonObject((Map) value);
        }

        if (value instanceof List) {
            return toJsonArray((List) value);
        }

        return value;
    }

    @NonNull
    public JSONArray getJsonArray() {
        return (JSONArray) value;
    }

    @NonNull
    public JSONObject getJsonObject() {
        return (JSONObject) value;
    }

    @NonNull
    public List<Object> getList() throws JSONException {
        return toList((JSONArray) value);
    }

    @NonNull
    public Map<String, Object> getMap() throws JSONException {
        return toMap((JSONObject) value);
    }

    @NonNull
    public String toPrettyString() {
        try {
            if (value instanceof JSONObject) {
                return ((JSONObject) value).toString(2);
            }
            if (value instanceof JSONArray) {
                return ((JSONArray) value).toString(2);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached when toString(2) throws, falling back to the compact form.
        return value.toString();
    }

    @NonNull
    @Override
    public String toString() {
        return value.toString();
    }
}
