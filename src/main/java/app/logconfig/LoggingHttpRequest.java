/*
 * Builds the POST for a batch of log records: the constructor serializes each record map once into
 * a JSON array string, which HttpClient then reads through the HttpRequestSpec getters along with
 * the URL. Each record becomes one JSON object with normalized keys.
 */
package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.http.HttpRequestSpec;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 전송에 대한 http 요청
 */
public class LoggingHttpRequest implements HttpRequestSpec {
    public static final int CONNECT_TIMEOUT = 5_000;
    public static final int READ_TIMEOUT = 5_000;

    public final URL url;
    public final String body;

    /**
     * Serializing here means a record that org.json rejects fails construction with JSONException,
     * which HttpLoggingClient maps to CODE_JSON_ERROR.
     */
    public LoggingHttpRequest(@NonNull LoggingRequest request) throws JSONException {
        this.url = request.getUrl();
        this.body = serializeBody(request.getData());
    }

    /**
     * After the caller's trim, only inner spaces change: " error code " becomes "error_code",
     * while tabs pass through.
     */
    public static String encodeKey(@NonNull String key) {
        return key.replace(' ', '_');
    }

    public final String serializeBody(@NonNull List<Map<String, Object>> data) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Map<String, Object> details : data) {
            arr.put(toJsonObject(details));
        }
        return arr.toString();
    }

    /**
     * Because keys are trimmed and encoded, "a b" and "a_b" land on one name and the later one in
     * map iteration order wins.
     */
    public final JSONObject toJsonObject(@NonNull Map<String, Object> d) throws JSONException {
        JSONObject json = new JSONObject();
        List<Map> tmpErrorData = new ArrayList<>();

        for (String key : d.keySet()) {
            Object value = d.get(key);
            // The length check keeps charAt from failing on an empty key; an underscore key whose
            // value is not a Map is written as a normal field.
            if (value instanceof Map && key.length() > 0 && key.charAt(0) == '_') {
                tmpErrorData.add((Map) value);
            } else {
                json.put(encodeKey(key.trim()), value);
            }
        }

        // '_' 로 시작하는 key 의 Map 값을 펼쳐서 넣고, 이미 있는 key 는 "reserved_" 를 붙임
        for (Map one : tmpErrorData) {
            for (String key : (Set<String>) one.keySet()) {
                String name = encodeKey(key.trim());
                // Flattened entries go in after all plain fields, so
                // {"level":"E","_err":{"level":"W"}} yields {"level":"E","reserved_level":"W"}.
                if (json.has(name)) {
                    name = "reserved_" + name;
                }
                json.put(name, one.get(key));
            }
        }
        return json;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "POST";
    }

    @NonNull
    @Override
    public URL getUrl() {
        return url;
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Nullable
    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    @Override
    public String toString() {
        try {
            // The stored body is reparsed only so it prints with two-space indentation.
            return new JSONObject()
                    .putOpt("url", url)
                    .putOpt("body", new JSONArray(body))
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
