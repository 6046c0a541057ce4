package com.ixrorio.android.id.unity;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 비동기 메서드를 실행한 결과 오류인 경우 전달되는 {@link Exception}.
 */
public class CallbackException extends Exception {
    /**
     * A fixed value keeps the serialized form compatible across builds.
     */
    public static final long serialVersionUID = 5627067912136234626L;
    /**
     * toJson writes these key names, and readers of the JSON depend on them.
     */
    @NonNull public static final String KEY_CODE = "code";
    @NonNull public static final String KEY_MESSAGE = "message";

    private final int code;

    /**
     * @param code 에러 코드.
     * @param message 오류를 표현하는 문자열.
     */
    public CallbackException(int code, @Nullable String message) {
        this(code, message, null);
    }

    /**
     * @param code 에러 코드.
     * @param message 오류를 표현하는 문자열.
     * @param cause {@code null} 인 경우를 제외하고 오류의 원인이 되는 {@link Throwable}.
     */
    public CallbackException(int code, @Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() { return code; }

    /**
     * {@link CallbackException} 를 전달할 수 있는 {@link JSONObject}를 만든다.
     * @return {@link CallbackException} 객체에 대한 {@link JSONObject}.
     * @throws JSONException {@link JSONObject}를 만드는 과정에서 생긴 문제.
     */
    @NonNull
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_CODE, code);
        // The message may be null; JSONObject.put with null removes the key, so the output then
        // holds only the code.
        json.put(KEY_MESSAGE, getMessage());

        return json;
    }
}
