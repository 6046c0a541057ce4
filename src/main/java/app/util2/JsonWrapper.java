package app.util2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject, JSONArray 클래스의 래퍼로, 변환/디버깅에 편의를 제공합니다.
 *
 * @see JSONObject
 * @see JSONArray
 */
public class JsonWrapper {
  public final Object value;

  /**
   * JSON 값을 Java 객체로 변환합니다.
   * JSONObject는 Map으로, JSONArray는 List로, JSONObject.NULL은 null로 변환합니다.
   *
   * @param json JSON 값
   * @return 변환된 객체
   */
  public static Object unwrapValue(Object json) throws JSONException {
    // The comparison is by identity with the JSONObject.NULL sentinel, so JSON null becomes a Java
    // null in maps and lists.
    if (json == JSONObject.NULL) {
      return null;
    } else if (json instanceof JSONObject) {
      return toMapFromJson((JSONObject) json);
    } else if (json instanceof JSONArray) {
      return toListFromJson((JSONArray) json);
    } else {
      return json;
    }
  }

  /**
   * JSONArray를 List로 변환합니다.
   *
   * @param jsonArray 변환할 JSONArray
   * @return 변환된 List
   */
  public static @NonNull List<Object> toListFromJson(@NonNull JSONArray jsonArray)
      throws JSONException {
    // 결과 값
    List<Object> result = new ArrayList<>();

    // 수집 및 반환
    for (int i = 0, size = jsonArray.length(); i < size; i++) {
      result.add(unwrapValue(jsonArray.get(i)));
    }
    return result;
  }

  /**
   * JSONObject를 Map으로 변환합니다.
   *
   * @param jsonObject 변환할 JSONObject
   * @return 변환된 Map
   */
  public static @NonNull Map<String, Object> toMapFromJson(@NonNull JSONObject jsonObject)
      throws JSONException {
    // 결과 값
    Map<String, Object> result = new HashMap<>();

    // 수집 및 반환
    Iterator<String> iterator = jsonObject.keys();
    while (iterator.hasNext()) {
      String key = iterator.next();
      // Nested objects and arrays are converted recursively, so the returned map holds only Maps,
      // Lists, nulls and plain values.
      result.put(key, unwrapValue(jsonObject.get(key)));
    }
    return result;
  }

  /**
   * Collection을 JSONArray로 변환합니다.
   *
   * @param collection 변환할 Collection
   * @return 변환된 JSONArray
   */
  public static @NonNull JSONArray toJsonArray(@NonNull Collection<?> collection)
      throws JSONException {
    JSONArray result = new JSONArray();
    for (Object obj : collection) {
      result.put(wrapValue(obj));
    }
    return result;
  }

  /**
   * Map을 JSONObject로 변환합니다.
   *
   * @param map 변환할 Map
   * @return 변환된 JSONObject
   */
  public static @NonNull JSONObject toJsonObject(@NonNull Map<String, Object> map)
      throws JSONException {
    JSONObject result = new JSONObject();
    for (String key : map.keySet()) {
      // Keys are taken from map.keySet(), so a map that is not a String-keyed map fails at runtime
      // in this loop.
      result.put(key, wrapValue(map.get(key)));
    }
    return result;
  }

  /**
   * 객체를 JSON에 넣을 수 있는 값으로 변환합니다.
   * <p>
   * Map은 JSONObject로, List는 JSONArray로 재귀적으로 변환하며, 그 외의 객체는 그대로 반환합니다.
   *
   * @param item 변환할 객체
   * @return 변환된 객체
   */
  public static Object wrapValue(Object item) throws JSONException {
    // Only Map and List are converted. Other collections such as a Set are passed to
    // JSONArray/JSONObject unchanged.
    if (item instanceof Map) {
      return toJsonObject((Map<String, Object>) item);
    }
    if (item instanceof List) {
      return toJsonArray((List<?>) item);
    }
    return item;
  }

  /* ------------------------------------------------------------------------------------------------
   * 생성자
   * --------------------------------------------------------------------------------------------- */
  /**
   * Collection을 JSONArray로 변환하여 래핑합니다.
   *
   * @param collection 변환할 Collection
   */
  public JsonWrapper(@NonNull Collection<?> collection) throws JSONException {
    this(toJsonArray(collection));
  }

  /**
   * JSONObject를 래핑합니다.
   *
   * @param jsonObject JSONObject
   */
  public JsonWrapper(@NonNull JSONObject jsonObject) {
    this.value = jsonObject;
  }

  /**
   * JSONArray를 래핑합니다.
   *
   * @param jsonArray JSONArray
   */
  public JsonWrapper(@NonNull JSONArray jsonArray) {
    this.value = jsonArray;
  }

  /**
   * Map을 JSONObject로 변환하여 래핑합니다.
   *
   * @param map 변환할 map
   */
  public JsonWrapper(@NonNull Map<String, Object> map) throws JSONException {
    this(toJsonObject(map));
  }

  /**
   * JSON 문자열을 JSONObject로 파싱하여 래핑합니다.
   *
   * @param jsonText JSON 스트링
   */
  public JsonWrapper(@NonNull String jsonText) throws JSONException {
    // Text is always parsed as an object, so a JSON array string throws a JSONException.
    this.value = new JSONObject(jsonText);
  }

  /**
   * 기본 생성자
   */
  public JsonWrapper() {
    this.value = new JSONObject();
  }

  /**
   * 내부 JSONArray 객체를 반환합니다.
   *
   * @return JSONArray
   */
  public @NonNull JSONArray asJsonArray() {
    // The cast throws ClassCastException if the wrapped value is a JSONObject; the same applies to
    // asList().
    return (JSONArray) value;
  }

  /**
   * 내부 JSONObject 객체를 반환합니다.
   *
   * @return JSONObject
   */
  public @NonNull JSONObject asJsonObject() {
    // The cast throws ClassCastException if the wrapped value is a JSONArray; the same applies to
    // asMap().
    return (JSONObject) value;
  }

  /**
   * 내부 JSONArray를 List로 변환하여 반환합니다.
   *
   * @return List 객체
   */
  public @NonNull List<Object> asList() throws JSONException {
    return toListFromJson((JSONArray) value);
  }

  /**
   * 내부 JSONObject를 Map으로 변환하여 반환합니다.
   *
   * @return Map 객체
   */
  public @NonNull Map<String, Object> asMap() throws JSONException {
    return toMapFromJson((JSONObject) value);
  }

  /**
   * 보기 쉬운 형태의 JSON 텍스트를 반환합니다.
   *
   * @return JSON 텍스트
   */
  public @NonNull String toPrettyString() {
    try {
      if (value instanceof JSONObject) {
        // The argument 2 indents each nesting level by two spaces.
        return ((JSONObject) value).toString(2);
      }

      if (value instanceof JSONArray) {
        return ((JSONArray) value).toString(2);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // This is reached only when formatting fails, and then gives the compact form.
    return value.toString();
  }

  @Override
  public String toString() {
    return value.toString();
  }
}
