package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * Checks the parameters of a request's payload.
 */
public class ValidatePayload {

    /**
     * True when the payload holds every one of the keys (a JSON null counts as present).
     */
    public static boolean hasParameters(@NonNull JSONObject payload, @NonNull String... keys) {
        // With no keys, the result is true.
        for (String key : keys) {
            if (!payload.has(key)) {
                return false;
            }
        }
        return true;
    }
}
