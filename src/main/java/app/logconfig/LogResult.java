package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log 관련 요청 및 조회 결과를 나타내는 객체.
 */
public class LogResult {
    /**
     * 요청 성공
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * 요청 실패
     */
    public static final int CODE_UNSUCCESSFUL = 1;
    /**
     * 서버 접속 오류
     */
    public static final int CODE_CONNECTION_ERROR = 2;
    /**
     * 응답 전송 오류
     */
    public static final int CODE_TRANSMISSION_ERROR = 3;
    /**
     * 서버 응답 처리 오류
     */
    public static final int CODE_RESPONSE_ERROR = 4;
    /**
     * JSON 처리 오류
     */
    public static final int CODE_JSON_ERROR = 9;
    
    /**
     * Code 9 is used for JSON errors, so the codes are not a contiguous range.
     */
    public final int code;
    @Nullable
    public final String message;
    @Nullable
    public final Map<String, Object> extras;

    /**
     * Creates a new instance with the specified {@code code} and  {@code message}.
     *
     * @param code The code which represents success or error. the value could be one of
     *             followings:
     *             <ul>
     *             <li>{@link LogResult#CODE_SUCCESS}</li>
     *             <li>{@link LogResult#CODE_UNSUCCESSFUL}</li>
     *             <li>{@link LogResult#CODE_CONNECTION_ERROR}</li>
     *             <li>{@link LogResult#CODE_TRANSMISSION_ERROR}</li>
     *             <li>{@link LogResult#CODE_RESPONSE_ERROR}</li>
     *             <li>{@link LogResult#CODE_JSON_ERROR}</li>
     *             </ul>
     * @param message The description for this result. May be {@code null}.
     */
    public LogResult(int code, @Nullable String message) {
        // Results built this way have null extras, and getExtra then returns null for every key.
        this(code, message, null);
    }

    /**
     * Creates a new instance with the specified {@code code} and {@code message} and {@code extras}.
     *
     * @param code    The code which represents success or error. the value could be one of
     *                followings:
     *                <ul>
     *                <li>{@link LogResult#CODE_SUCCESS}</li>
     *                <li>{@link LogResult#CODE_UNSUCCESSFUL}</li>
     *                <li>{@link LogResult#CODE_CONNECTION_ERROR}</li>
     *                <li>{@link LogResult#CODE_TRANSMISSION_ERROR}</li>
     *                <li>{@link LogResult#CODE_RESPONSE_ERROR}</li>
     *                <li>{@link LogResult#CODE_JSON_ERROR}</li>
     *                </ul>
     * @param message The description for this result. May be {@code null}.
     * @param extras  The additional data for this result. May be {@code null}.
     */
    public LogResult(int code, @Nullable String message, @Nullable Map<String, Object> extras) {
        this.code = code;
        this.message = message;
        this.extras = extras;
    }

    /**
     * Return the result code.
     *
     * @return The code which represents success or error. the value could be one of following
     * values:
     * <ul>
     * <li>{@link LogResult#CODE_SUCCESS}</li>
     * <li>{@link LogResult#CODE_UNSUCCESSFUL}</li>
     * <li>{@link LogResult#CODE_CONNECTION_ERROR}</li>
     * <li>{@link LogResult#CODE_TRANSMISSION_ERROR}</li>
     * <li>{@link LogResult#CODE_RESPONSE_ERROR}</li>
     * <li>{@link LogResult#CODE_JSON_ERROR}</li>
     * </ul>
     */
    public int getCode() {
        return code;
    }

    /**
     * Get extras for this result.
     *
     * @return extras. May be {@code null}.
     */
    @Nullable
    public Map<String, Object> getExtras() {
        return extras;
    }

    /**
     * Get a human-readable message for this result.
     *
     * @return A human-readable description of the event. May be {@code null}.
     */
    @Nullable
    public String getMessage() {
        return message;
    }

    /**
     * Get extra data from this result.
     *
     * @param key The key value to lookup in the extras.
     * @return The string data, or {@code null} if the key was not found or the corresponding value was not a string.
     */
    @Nullable
    public String getExtra(@NonNull String key) {
        if (extras == null) {
            return null;
        }

        Object value = extras.get(key);
        // Non-string values, including numbers and nested maps, come back as null rather than
        // being converted.
        return (value instanceof String) ? (String) value : null;
    }

    /**
     * Check if the LogResult code represents success
     *
     * @return {@code true} if the code represents success, otherwise {@code false}.
     */
    public boolean isSuccessful() {
        // Only CODE_SUCCESS counts as success; any other value, including unknown codes, is a
        // failure.
        return code == CODE_SUCCESS;
    }

    /**
     * Check if the LogResult code represents failure
     *
     * @return {@code true} if the code does not represent success, otherwise {@code false}.
     */
    public boolean isFailure() {
        return !isSuccessful();
    }

    /**
     * Output is indented JSON with null message and extras omitted; on failure it falls back to
     * Object.toString.
     */
    @NonNull
    @Override
    public String toString() {
        try {
            return new JSONObject()
                    .put("code", code)
                    .putOpt("message", message)
                    .putOpt("extras", extras != null ? new JSONObject(extras) : null)
                    .toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            return super.toString();
        }
    }
}
