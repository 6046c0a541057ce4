package util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON helpers of the payco login SDK.
 */
public class JsonUtils2 {
    /** A JSON object's text as a string map; anything else (null, "", not JSON) gives an empty map. */
    public static Hashtable<String, String> parseStringMap(String json) {
        Hashtable<String, String> map = new Hashtable<>();
        if (StringUtils.isBlank(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value, nested objects and arrays included, into its text.
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            map.clear();
        }
        return map;
    }

    /** A JSON object as a map, nested objects and arrays as maps and lists' arrays. */
    public static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // get does not throw here, since keys() yields only present keys.
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            Object[] values = new Object[array.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = toValue(array.get(i));
            }
            // A fixed-size list: adding or removing elements throws UnsupportedOperationException.
            return java.util.Arrays.asList(values);
        }
        // JSON null becomes Java null, so the map may hold null values.
        return value == JSONObject.NULL ? null : value;
    }

    /** The key's string, or null when it is absent or JSON null. */
    public static String optNullableString(JSONObject json, String key) {
        // For a present key, optString turns numbers and booleans into their text.
        return json == null || json.isNull(key) ? null : json.optString(key);
    }
}
