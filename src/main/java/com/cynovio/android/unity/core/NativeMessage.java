package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message from the plugin to Unity, in the shape of Unity's requests: the URI, a header with the
 * transaction id and the result (isSuccessful, resultCode, resultMessage), and a payload.
 * {@link #toString()} gives its JSON.
 */
public class NativeMessage {

    /**
     * Result code 0 with the message "SUCCESS" is what an unchanged Builder sends.
     */
    public static final int SUCCESS_CODE = 0;
    public static final String SUCCESS_MESSAGE = "SUCCESS";

    @NonNull
    public final JSONObject json;

    public NativeMessage(@NonNull JSONObject json) {
        this.json = json;
    }

    /**
     * A reply of the action to the request that it handles.
     */
    @NonNull
    public static Builder newBuilder(@NonNull UnityAction action) {
        // The reply carries the URI the action was registered with, which can differ from the text
        // of the request's URI.
        return newBuilder(action.getUri().toString(), action.getTransactionId());
    }

    /**
     * A reply to the request, under its own URI.
     */
    @NonNull
    public static Builder newBuilder(@NonNull CynoVioUnityRequest request) {
        // The request's URI string is used as Unity sent it.
        return newBuilder(request.getUri(), request.getTransactionId());
    }

    @NonNull
    public static Builder newBuilder(@NonNull String uri, @NonNull String transactionId) {
        return new Builder(uri, transactionId);
    }

    @NonNull
    @Override
    public String toString() {
        return json.toString();
    }

    public static class Builder {
        public final String uri;
        public final String transactionId;
        /**
         * With no setter called, build() gives a success reply: isSuccessful true, resultCode 0,
         * resultMessage "SUCCESS".
         */
        public boolean success = true;
        public int resultCode = SUCCESS_CODE;
        public String resultMessage = SUCCESS_MESSAGE;
        /**
         * This object is only filled through put().
         */
        public final JSONObject payload = new JSONObject();

        public Builder(@NonNull String uri, @NonNull String transactionId) {
            this.uri = uri;
            this.transactionId = transactionId;
        }

        @NonNull
        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        @NonNull
        public Builder setResultCode(int resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        @NonNull
        public Builder setResultMessage(@Nullable String resultMessage) {
            // With null, the header ends up without a "resultMessage" key, because putStringSafe
            // drops null values.
            this.resultMessage = resultMessage;
            return this;
        }

        /**
         * Puts a value in the payload; null is sent as JSON null.
         */
        @NonNull
        public Builder put(@NonNull String key, @Nullable Object value) {
            try {
                // JSONObject.NULL keeps the key present. A plain null would remove it, and then
                // ValidatePayload.hasParameters would not see it.
                payload.put(key, value != null ? value : JSONObject.NULL);
            } catch (JSONException e) {
                // Only this key is left out. The builder stays usable.
                UnityLog.e("NativeMessage", e.getMessage(), e);
            }
            return this;
        }

        @NonNull
        public NativeMessage build() {
            // Gives {"uri", "header": {"transactionId", "isSuccessful", "resultCode",
            // "resultMessage"}, "payload"}. For example, an unchanged builder gives
            // "isSuccessful": true, "resultCode": 0, "resultMessage": "SUCCESS" and "payload": {}.
            JSONObject header = new JSONObject();
            JsonUtils.putStringSafe(header, "transactionId", transactionId);
            JsonUtils.putSafe(header, "isSuccessful", success);
            JsonUtils.putSafe(header, "resultCode", resultCode);
            JsonUtils.putStringSafe(header, "resultMessage", resultMessage);
            JSONObject json = new JSONObject();
            JsonUtils.putStringSafe(json, "uri", uri);
            JsonUtils.putJSONObjectSafe(json, "header", header);
            JsonUtils.putJSONObjectSafe(json, "payload", payload);
            return new NativeMessage(json);
        }
    }
}
