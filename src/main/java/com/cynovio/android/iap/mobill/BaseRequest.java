package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

import app.http.HttpRequestSpec;

import androidx.annotation.Nullable;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 요청 수행에 사용되는 {@link HttpRequestSpec} 구현.
 */
public abstract class BaseRequest implements HttpRequestSpec {
    /**
     * HTTP 요청 연결 대기 시간 (ms).
     */
    public static final int CONNECT_TIMEOUT = 10000;

    /**
     * HTTP 요청 응답 대기 시간 (ms).
     */
    public static final int READ_TIMEOUT = 10000;

    /**
     * 앱키.
     */
    @NonNull
    public final String appKey;

    /**
     * 요청 헤더 정보.
     */
    @Nullable
    public final Map<String, String> headers;

    /**
     * 요청 생성 시각 (ms).
     */
    public final long requestTime;

    /**
     * 기본 요청 클래스.
     *
     * @param appKey  앱키.
     * @param headers HTTP 요청 헤더.
     */
    public BaseRequest(@NonNull final String appKey, @Nullable final Map<String, String> headers) {
        this.appKey = appKey;
        this.headers = headers;
        // Taken once, at construction. The same value feeds the Requested header and the signature
        // key, so the two always match however late the headers are read.
        this.requestTime = System.currentTimeMillis();
    }

    /**
     * 앱키를 반환한다.
     *
     * @return 앱키.
     */
    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * 요청 파라미터의 JSON 형식 문자열을 반환한다.
     *
     * @param indentSpaces 들여쓰기 공백 크기.
     * @return 요청 파라미터의 JSON 형식 문자열.
     */
    public String toJsonString(int indentSpaces) {
        try {
            // Returns null if building the JSON fails, after printing the stack trace.
            return new JSONObject()
                .putOpt("url", getUrl())
                .putOpt("headers", new JSONObject(getHeaders()))
                .toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Api 요청을 위한 HMAC-SHA256 서명을 반환한다.
     *
     * @return 요청의 HMAC-SHA256 서명. HMAC SHA256 계산에 실패한 경우 null이 반환됨.
     */
    @Nullable
    public String createSignature() {
        try {
            // The signature covers the URL only, not the body. requestTime is used for the key.
            return SignatureUtils.signBaseRequest(this, requestTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // A signing failure is swallowed here. getHeaders then sends no signature header.
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    /**
     * 요청 헤더 정보를 반환한다.
     *
     * @return 요청 헤더 정보.
     */
    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // A new map is built on each call, so callers cannot change the stored headers through it.
        final Map<String, String> responseHeaders = new HashMap<>();

        if (headers != null) {
            responseHeaders.putAll(headers);
        }

        // These keys are put after the caller's headers, so they always replace same-named caller
        // entries.
        responseHeaders.put("X-NHN-TCIAP-AppKey", appKey);
        responseHeaders.put("X-NHN-TCIAP-Requested", String.valueOf(requestTime));
        // The request is signed again on every call, including the calls made from toString and
        // toJsonString.
        final String signature = createSignature();

        if (null != signature) {
            responseHeaders.put("X-NHN-TCIAP-Signature", signature);
        }

        return responseHeaders;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    @Nullable
    @Override
    public String getBody() {
        // No body by default. Subclasses that send one override this.
        return null;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "GET";
    }

    @NonNull
    @Override
    public String toString() {
        return "url: " + getUrl() + "\nheaders: " + getHeaders();
    }
}
