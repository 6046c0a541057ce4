package com.pridalio.android.gamebase.base;

import android.util.Log;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.ErrorJson;
import com.pridalio.android.gamebase.base.log.Logger;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON String을 처리할 수 있는 Exception 객체이다.
 */
public class GamebaseException extends RuntimeException {
    private static final String TAG = "GamebaseException";

    private static final String JSON_KEY_DOMAIN = "domain";
    private static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_MESSAGE = "message";
    private static final String JSON_KEY_EXTRAS = "extras";
    private static final String JSON_KEY_ERROR = "error";
    private static final String JSON_KEY_TRANSACTION_ID = "transactionId";

    public final String mDomain;
    public final int mCode;
    public Map<String, Object> mExtras;
    public static final long serialVersionUID = 1L;

    /**
     * 도메인 정보, 오류 코드와 함께 GamebaseException을 생성한다.
     *
     * @param domain 도메인 정보
     * @param code   오류 코드
     * @param format 메세지
     */
    public GamebaseException(String domain, int code, String format) {
        super(format);
        mDomain = domain;
        mCode = code;
    }

    /**
     * 도메인 정보, 오류 코드와 함께 GamebaseException을 생성한다.
     *
     * @param domain 도메인 정보
     * @param code   오류 코드
     * @param cause  오류 원인
     */
    public GamebaseException(String domain, int code, Throwable cause) {
        super(cause);
        mDomain = domain;
        mCode = code;
    }

    /**
     * 도메인 정보, 오류 코드와 함께 GamebaseException을 생성한다.
     *
     * @param domain 도메인 정보
     * @param code   오류 코드
     * @param format 메세지 포맷
     * @param args   가변 매개변수
     */
    public GamebaseException(String domain, int code, String format, Object... args) {
        // A format that does not match args throws IllegalFormatException here, before the
        // exception is built. A call with only a String or a Throwable after code resolves to the
        // non-varargs constructors instead.
        this(domain, code, String.format(format, args));
    }

    /**
     * 도메인 정보, 오류 코드와 함께 GamebaseException을 생성한다.
     *
     * @param domain  도메인 정보
     * @param code    오류 코드
     * @param message 오류 메세지
     * @param cause   오류 원인
     */
    public GamebaseException(String domain, int code, String message, Throwable cause) {
        super(message, cause);
        mDomain = domain;
        mCode = code;
    }

    /**
     * JSON 객체를 기반으로 GamebaseException 객체를 생성한다.
     * null 이거나 JSON 파싱이 안되는경우 null을 반환한다.
     *
     * @param jsonString JSON 문자열
     * @return GamebaseException 객체
     */
    public static GamebaseException from(@Nullable String jsonString) {
        // Null input gives null instead of throwing, so callers must null-check the result.
        if (jsonString == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            GamebaseException detailException = null;

            // The nested "error" object is parsed recursively and becomes the cause, which
            // getDetailCode and getDetailDomain read. If "error" is present but is not an object,
            // getJSONObject throws and the whole method returns null.
            if (jsonObject.has(JSON_KEY_ERROR)) {
                detailException = GamebaseException.from(jsonObject.getJSONObject(JSON_KEY_ERROR).toString());
            }

            String domain = "'domain' is not exist in json string";

            if (jsonObject.has(JSON_KEY_DOMAIN)) {
                domain = jsonObject.getString(JSON_KEY_DOMAIN);
            }

            // -1 marks a missing "code". A code that is present but not numeric throws, and the
            // method returns null.
            int code = -1;

            if (jsonObject.has(JSON_KEY_CODE)) {
                code = jsonObject.getInt(JSON_KEY_CODE);
            }

            String message = "'message' is not exist in json string";

            if (jsonObject.has(JSON_KEY_MESSAGE)) {
                message = jsonObject.getString(JSON_KEY_MESSAGE);
            }

            GamebaseException exception;

            if (detailException != null) {
                exception = new GamebaseException(domain, code, message, detailException);
            } else {
                exception = new GamebaseException(domain, code, message);
            }

            if (jsonObject.has(JSON_KEY_EXTRAS)) {
                exception.putExtras(JsonUtil.toMap(jsonObject.getJSONObject(JSON_KEY_EXTRAS)));
            }

            // transactionId goes into the extras after "extras" is merged, so it overwrites a
            // transactionId key inside "extras". toJson moves it back to the top level.
            if (jsonObject.has(JSON_KEY_TRANSACTION_ID)) {
                exception.putExtra(JSON_KEY_TRANSACTION_ID, jsonObject.getString(JSON_KEY_TRANSACTION_ID));
            }

            return exception;
        } catch (Exception e) {
            // 무시
        }

        // Any parse or type failure ends here, so a partial exception is never returned.
        return null;
    }

    /**
     * cause instance 가 자신과 같은지 확인한다.
     *
     * @return cause instance가 자신과 같은지 여부
     */
    private boolean isCauseIsMe() {
        // 무한루프를 방지한다.
        return getCause() == this;
    }

    /**
     * 에러 코드를 반환한다.
     *
     * @return 에러 코드
     */
    public int getCode() {
        return mCode;
    }

    /**
     * 상세 에러 코드를 반환한다.
     *
     * @return 상세 에러 코드
     */
    public int getDetailCode() {
        Throwable cause = getCause();
        // 0 means the cause is not a GamebaseException or the cause is this object itself.
        if (cause instanceof GamebaseException && !isCauseIsMe()) {
            GamebaseException causeException = (GamebaseException) cause;
            return causeException.getCode();
        }
        return 0;
    }

    /**
     * 상세 정보를 나타내는 도메인을 반환한다.
     *
     * @return 상세 정보를 나타내는 도메인
     */
    @Nullable
    public String getDetailDomain() {
        Throwable cause = getCause();
        if (cause instanceof GamebaseException && !isCauseIsMe()) {
            GamebaseException causeException = (GamebaseException) cause;
            return causeException.getDomain();
        }
        return null;
    }

    /**
     * 상세 메세지를 반환한다.
     *
     * @return 상세 메세지
     */
    @Nullable
    public String getDetailMessage() {
        // Unlike getDetailCode and getDetailDomain, any Throwable cause counts here, not only
        // GamebaseException.
        Throwable cause = getCause();
        if (cause != null) {
            return cause.getMessage();
        }
        return null;
    }

    /**
     * GamebaseException 객체의 도메인 정보를 반환한다.
     *
     * @return 도메인 정보
     */
    public String getDomain() {
        return mDomain;
    }

    /**
     * 추가정보를 반환한다.
     *
     * @param key 추가정보 키
     * @return 추가정보
     */
    public Object getExtra(String key) {
        if (mExtras == null) {
            return null;
        }

        return mExtras.get(key);
    }

    /**
     * 추가정보를 문자열 타입으로 반환한다.
     *
     * @param key 추가정보 키
     * @return 추가정보
     */
    @NonNull
    public String getExtraString(String key) {
        if (mExtras == null) {
            return "";
        }

        try {
            // A value that is not a String throws ClassCastException, which is caught below. A
            // wrong type therefore reads as "", the same as a missing key.
            String extra = (String) mExtras.get(key);

            return extra != null ? extra : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 추가정보를 추가한다.
     *
     * @param key   추가정보 키
     * @param value 추가정보 값
     */
    public void putExtra(String key, Object value) {
        // The extras map is created on the first put. getExtra and getExtraString treat a null map
        // as empty.
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }

        mExtras.put(key, value);
    }

    /**
     * 추가정보를 추가한다.
     *
     * @param extras 추가정보
     */
    public void putExtras(Map<String, Object> extras) {
        if (mExtras == null) {
            mExtras = new HashMap<>();
        }

        mExtras.putAll(extras);
    }

    /**
     * JSONObject 형태로 변환한다.
     *
     * @return JSONObject 형태의 객체
     */
    @NonNull
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(JSON_KEY_DOMAIN, getDomain());
            jsonObject.put(JSON_KEY_CODE, getCode());
            jsonObject.put(JSON_KEY_MESSAGE, getMessage());
            if (mExtras != null && !mExtras.isEmpty()) {
                boolean isExistExtras = false;
                JSONObject jsonObjectExtras = new JSONObject();

                Set<String> keySet = mExtras.keySet();
                for (String key : keySet) {
                    // A key equal to "transactionId" in any letter case goes to the top level
                    // instead of "extras". "extras" is written only if some other key remains, so
                    // {transactionId=abc} produces no "extras" member.
                    if (key.equalsIgnoreCase(JSON_KEY_TRANSACTION_ID)) {
                        jsonObject.put(key, mExtras.get(key));
                        continue;
                    }

                    isExistExtras = true;

                    jsonObjectExtras.put(key, mExtras.get(key));
                }

                if (isExistExtras) {
                    jsonObject.put(JSON_KEY_EXTRAS, jsonObjectExtras);
                }
            }

            Throwable cause = getCause();

            // The cause is written under "error", the key from() reads its cause from. The self
            // check keeps a self-referencing cause from being written.
            if (cause != null && !isCauseIsMe()) {
                jsonObject.put(JSON_KEY_ERROR, ErrorJson.toJson(cause));
            }
        } catch (Exception e) {
            // A failure partway keeps the keys already added, so the method never returns null.
            Logger.e(TAG, Log.getStackTraceString(e));
        }

        return jsonObject;
    }

    /**
     * JSON 타입 문자열로 변환한다.
     *
     * @return JSON 타입 문자열
     */
    public String toJsonString() {
        return toJson().toString();
    }

    /**
     * 출력용 포맷의 JSON 문자열로 변환한다.
     *
     * @return 출력용 포맷으로 변경된 JsonString을 반환, 에러 발생시 null
     */
    public String toPrettyJsonString() {
        try {
            // 2 is the indent width per nesting level.
            return toJson().toString(2);
        } catch (JSONException e) {
            Logger.e(TAG, Log.getStackTraceString(e));
        }

        return null;
    }

    @Override
    public String toString() {
        // toString returns JSON, so logs and string concatenation show the JSON form rather than
        // the class name and message.
        return toJsonString();
    }
}
