/*
 * Carries one request's product, API, version and app ids and a timeout, plus headers, parameters
 * and payload maps that are created on the first put. Each instance gets a random UUID transaction
 * id at construction. WebSocketClient.send uses it as the key for the response callback and as the
 * X-TCGB-Transaction-Id header. The getters return the live maps, or null while nothing has been
 * put.
 */
package com.pridalio.android.gamebase.websocket2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WebSocketRequest {
    public final String productId;
    public final String apiId;
    public final String version;
    public final String appId;
    public int timeout;
    /**
     * A new random UUID per instance, so a reply can be matched back to this request.
     */
    public String transactionId = UUID.randomUUID().toString();

    public Map<String, Object> headers;
    public Map<String, Object> parameters;
    public Map<String, Object> payload;

    public WebSocketRequest(@NonNull String productId, @NonNull String apiId, @NonNull String version, @NonNull String appId
            , @Nullable String accessToken, int timeout) {
        this.productId = productId;
        this.apiId = apiId;
        this.version = version;
        this.appId = appId;
        this.timeout = timeout;

        // TextUtils.isEmpty is true for null and for empty strings, so the access token header is
        // added only when a token is present.
        if (TextUtils.isEmpty(accessToken) == false) {
            putHeader("X-TCGB-Access-Token", accessToken);
        }
    }

    /**
     * Creates the map on first use, and putting an existing key overwrites its value; putParameter
     * and putPayload follow the same pattern.
     */
    public void putHeader(@NonNull String key, @NonNull Object value) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put(key, value);
    }

    public final void putParameter(@NonNull String key, @NonNull Object value) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }

        parameters.put(key, value);
    }

    public final void putPayload(@NonNull String key, @NonNull Object value) {
        if (payload == null) {
            payload = new HashMap<>();
        }

        payload.put(key, value);
    }

    public Map<String, Object> getHeaders() {
        return headers;
    }

    public String getProductId() {
        return productId;
    }

    public String getApiId() {
        return apiId;
    }

    public String getVersion() {
        return version;
    }

    public String getAppId() {
        return appId;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public Map<String, Object> getPayload() {
        return payload;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTransactionId() {
        return transactionId;
    }

}
