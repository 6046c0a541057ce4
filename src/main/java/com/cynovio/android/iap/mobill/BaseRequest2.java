/*
 * Common base for signed POST requests: subclasses supply the URL and body, while this class fixes
 * the method and timeouts and assembles the headers. The request timestamp is taken once at
 * construction. It is reused both as a header and as input to SignatureUtils.signRequest, so every
 * getHeaders call on one instance carries the same timestamp.
 */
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

public abstract class BaseRequest2 implements HttpRequestSpec {
    public static final int CONNECT_TIMEOUT = 10000;
    public static final int READ_TIMEOUT = 10000;

    @NonNull
    public final String appKey;
    @Nullable
    public final Map<String, String> headers;
    public final long requestedTime;

    public BaseRequest2(@NonNull String appKey, @Nullable Map<String, String> headers) {
        this.appKey = appKey;
        this.headers = headers;
        this.requestedTime = System.currentTimeMillis();
    }

    @NonNull
    public String getAppKey() {
        return appKey;
    }

    /**
     * Returns null if signing throws either checked exception; getHeaders then leaves out the
     * signature header.
     */
    @Nullable
    public String getSignature() {
        try {
            return SignatureUtils.signRequest(this, requestedTime);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when building or serialising fails. The body string is parsed again into a
     * nested object instead of being embedded as text.
     */
    public String toJsonString(int indentSpaces) {
        try {
            return new JSONObject()
                    .putOpt("url", getUrl())
                    .putOpt("header", new JSONObject(getHeaders()))
                    .putOpt("body", new JSONObject(getBody()))
                    .toString(indentSpaces);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int getReadTimeout() {
        return READ_TIMEOUT;
    }

    @NonNull
    @Override
    public String getMethod() {
        return "POST";
    }

    @Nullable
    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call, so callers can modify the result without touching the
        // stored headers field.
        Map<String, String> headers = new HashMap<>();

        if (this.headers != null) {
            headers.putAll(this.headers);
        }

        // The fixed headers go in after the caller's, so they override any caller entry with the
        // same name.
        headers.put("Content-Type", "application/json");
        headers.put("X-NHN-TCIAP-AppKey", appKey);
        headers.put("X-NHN-TCIAP-Requested", String.valueOf(requestedTime));

        String signature = getSignature();
        if (signature != null) {
            headers.put("X-NHN-TCIAP-Signature", signature);
        }
        return headers;
    }

    @NonNull
    @Override
    public String toString() {
        return "url: " + getUrl() + "\n" +
                "headers: " + getHeaders() + "\n" +
                "body: " + getBody();
    }
}
