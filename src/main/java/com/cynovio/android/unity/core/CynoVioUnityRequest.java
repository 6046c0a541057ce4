/*
 * Wraps one JSON message from Unity with top-level uri, header and payload keys, and gives typed
 * access to them. The header object is wrapped on the first getHeader call and then reused. Both
 * the transaction id and the callback object are read through that wrapper.
 */
package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;

import com.cynovio.android.unity.core.UnityCallbackInfo;

import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

public class CynoVioUnityRequest {

    public JSONObject json;
    public MessageHeader header;
    /** The values of the path variables of the action's URI that matched, set by the registry. */
    public Map<String, String> pathVariables = Collections.emptyMap();

    public CynoVioUnityRequest(String jsonString) throws JSONException {
        // Malformed JSON throws JSONException, so no request exists without a parsed object.
        json = new JSONObject(jsonString);
    }

    @Nullable
    public UnityCallbackInfo toCallbackInfo() {
        // Passes the header's callback object to UnityCallbackInfo.of, or null when there is none.
        return UnityCallbackInfo.of(MessageHeader.payloadOf(getHeader()));
    }

    public final MessageHeader getHeader() {
        if (header == null) {
            header = new MessageHeader(json.optJSONObject("header"));
        }
        return header;
    }

    public JSONObject getPayload() {
        // Null when payload is absent or is not a JSON object.
        return json.optJSONObject("payload");
    }

    public String getTransactionId() {
        return MessageHeader.transactionIdOf(getHeader());
    }

    public String getUri() {
        // Empty string when uri is absent.
        return json.optString("uri");
    }

    @Nullable
    public String getPathVariable(String name) {
        return pathVariables.get(name);
    }

    @Override
    public String toString() {
        // Re-serializes the parsed object, so spacing and key order may differ from the string
        // that was received.
        return json.toString();
    }

    public static class MessageHeader {
        public JSONObject json;

        public MessageHeader(JSONObject json) {
            this.json = json;
        }

        @Nullable
        public final JSONObject getCallback() {
            return json.optJSONObject("callback");
        }

        @NonNull
        public final String getTransactionId() {
            // optString gives an empty string, never null, when transactionId is absent.
            return json.optString("transactionId");
        }

        public static String transactionIdOf(MessageHeader header) {
            return header.getTransactionId();
        }

        public static JSONObject payloadOf(MessageHeader header) {
            return header.getCallback();
        }
    }
}
