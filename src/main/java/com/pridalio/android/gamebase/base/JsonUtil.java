package com.pridalio.android.gamebase.base;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 관련 유틸리티 메서드를 제공한다.
 */
public class JsonUtil {
    /**
     * Gson instances are thread-safe, so these shared instances can serve every caller.
     */
    public static Gson gson = new Gson();
    public static Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    public static Object convertJsonValue(Object object) throws JSONException {
        // JSONObject.NULL becomes Java null here. The deprecated jsonObjectToMap and
        // jsonArrayToList keep the JSONObject.NULL sentinel instead.
        if (object == JSONObject.NULL) {
            return null;
        } else if (object instanceof JSONObject) {
            return JsonUtil.toMap((JSONObject) object);
        } else if (object instanceof JSONArray) {
            return JsonUtil.toList((JSONArray) object);
        } else {
            return object;
        }
    }

    /**
     * Converts json string to object.
     *
     * @param <T>     Type of object.
     * @param json    The json string.
     * @param classOf The class of the Object.
     * @return An object for the given string.
     */
    public static <T> T fromJson(@NonNull final String json, final Class<T> classOf) {
        // Malformed input throws Gson's JsonSyntaxException, not JSONException.
        return gson.fromJson(json, classOf);
    }

    /**
     * JSONObject 가 비어있는지 여부를 확인한다.
     *
     * @param jsonObject JSON 객체
     * @return 비어있는 지 여부
     */
    public static boolean isEmptyObject(final JSONObject jsonObject) {
        // org.json returns null from names() for an object with no keys.
        return (jsonObject.names() == null);
    }

    /**
     * JSONArray 객체를 List 객체로 변환한다.
     *
     * @param jsonArray JSON 배열
     * @return List 객체
     * @throws JSONException JSON 변환과정에서 발생하는 예외
     * @deprecated 이 메서드는 더이상 사용되지 않습니다. {@code JsonUtil.toList(JSONArray)} 를 이용해주시길 바랍니다.
     */
    @Deprecated
    public static List<Object> jsonArrayToList(final JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            Object value = jsonArray.get(i);

            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }

            list.add(value);
        }

        return list;
    }

    /**
     * Map 객체를 JSONObject 객체로 변환한다.
     *
     * @param map Map 객체
     * @return JSONObject 객체
     * @throws JSONException JSON 변환과정에서 발생하는 예외
     * @deprecated 이 메서드는 더이상 사용되지 않습니다.
     */
    @Deprecated
    public static JSONObject jsonObjectFromMap(final Map<String, Object> map) throws JSONException {
        // A null map gives null, so jsonStringFromMap needs a non-null map.
        if (map == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObjectPutAll(jsonObject, map);

        return jsonObject;
    }

    /**
     * JSONObject 에 Map 객체를 추가합니다.
     *
     * @param jsonObject JSONObject 객체
     * @param map        추가할 Map 객체
     * @throws JSONException JSONObject 추가 과정에서 발생하는 예외
     * @deprecated 이 메서드는 더이상 사용되지 않습니다.
     */
    @Deprecated
    public static void jsonObjectPutAll(final JSONObject jsonObject, final Map<String, Object> map) throws JSONException {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // putOpt skips entries whose key or value is null, so null map values are dropped
            // rather than stored as JSON null.
            jsonObject.putOpt(entry.getKey(), entry.getValue());
        }
    }

    /**
     * JSONObject 객체를 Map 객체로 변환한다.
     *
     * @param jsonObject JSONObject 객체
     * @return Map 객체
     * @throws JSONException JSON 변환과정에서 발생하는 예외
     * @deprecated 이 메서드는 더이상 사용되지 않습니다. {@code JsonUtil.toMap(JSONObject)} 를 이용해주시길 바랍니다.
     */
    @Deprecated
    public static Map<String, Object> jsonObjectToMap(final JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<?> keys = jsonObject.keys();

        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            }

            map.put(key, value);
        }

        return map;
    }

    /**
     * Map 객체를 JSON String으로 변환한다.
     *
     * @param map Map 객체
     * @return JSON String
     * @throws JSONException JSON 변환과정에서 발생하는 예외
     * @deprecated 이 메서드는 더이상 사용되지 않습니다.
     */
    @Deprecated
    public static String jsonStringFromMap(final Map<String, Object> map) throws JSONException {
        return jsonObjectFromMap(map).toString();
    }

    @SuppressWarnings("unchecked")
    public static Object toJSONObject(Object object) throws JSONException {
        if (object instanceof Map<?, ?>) {
            JSONObject jsonObject = new JSONObject();
            Map<Object, Object> map = (Map<Object, Object>) object;

            Set<Object> keySet = map.keySet();
            for (Object key : keySet) {
                // Keys become strings via toString, and values are converted recursively. Two keys
                // with the same toString collapse into one, and the later one in iteration order
                // wins.
                jsonObject.put(key.toString(), toJSONObject(map.get(key)));
            }

            return jsonObject;
        } else if (object instanceof Iterable<?>) {
            JSONArray jsonArray = new JSONArray();

            for (Object value : (Iterable<?>) object) {
                // Iterable elements are converted recursively, like map values.
                jsonArray.put(toJSONObject(value));
            }

            return jsonArray;
        }

        // Other values, including null, pass through unchanged. For null input, toJSONString then
        // returns null.
        return object;
    }

    @SuppressWarnings("unused")
    public static String toJSONString(Object object) throws JSONException {
        Object json = toJSONObject(object);

        if (json != null) {
            return json.toString();
        }

        return null;
    }

    /**
     * 객체를 jsonString으로 변환한다.
     *
     * @param object jsonString으로 변환할 객체
     * @return 변환된 jsonString
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 객체를 보기 좋게 변환된 jsonString을 반환한다.
     *
     * @param object 변환할 객체
     * @return 변환된 jsonString
     */
    public static String toJsonPretty(Object object) {
        return prettyGson.toJson(object);
    }

    /**
     * JSON 배열 객체를 리스트 객체로 변환한다.
     *
     * @param jsonArray JSON 배열 객체
     * @return 리스트 객체
     * @throws JSONException JSON 파싱과정에서 발생할 수 있는 예외
     */
    public static List<Object> toList(final JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0, size = jsonArray.length(); i < size; i++) {
            list.add(convertJsonValue(jsonArray.get(i)));
        }

        return list;
    }

    /**
     * JSON String 객체를 Map 객체로 변환한다.
     *
     * @param jsonString JSON String 객체
     * @return Map 객체
     * @throws JSONException JSON 파싱과정에서 발생할 수 있는 예외
     */
    public static Map<String, Object> toMap(final String jsonString) throws JSONException {
        // A malformed string, or one that is not a JSON object, throws JSONException.
        return toMap(new JSONObject(jsonString));
    }

    /**
     * JSON String 객체를 Object 객체로 변환한다.
     *
     * @param <T>  변환할 Object 타입
     * @param json JSON String 객체
     * @param type Object 타입
     * @return Object
     */
    public static <T> T fromJson(@NonNull final String json, final Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * JSON 객체를 Map 객체로 변환한다.
     *
     * @param jsonObject JSON 객체
     * @return Map 객체
     * @throws JSONException JSON 파싱 과정 중 발생할 수 있는 예외
     */
    public static Map<String, Object> toMap(final JSONObject jsonObject) throws JSONException {
        // HashMap does not keep the key order of the source object.
        Map<String, Object> map = new HashMap<>();

        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            Object value = jsonObject.get(key);
            map.put(key, convertJsonValue(value));
        }

        return map;
    }

    /**
     * Converts json from reader to object.
     *
     * @param reader  The reader.
     * @param classOf The class of the Object.
     * @param <T>     Type of object.
     * @return An object for the given reader.
     */
    public static <T> T fromJson(@NonNull final Reader reader, @NonNull final Class<T> classOf) {
        return gson.fromJson(reader, classOf);
    }
}
