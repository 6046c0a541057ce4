package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Where Unity wants the reply to a request: the header's "callback" object, which names the
 * method of the plugin's game object ("methodName").
 */
public class UnityCallbackInfo {

    @NonNull
    public final String methodName;

    public UnityCallbackInfo(@NonNull String methodName) {
        this.methodName = methodName;
    }

    /**
     * Null when there is no callback or it names no method.
     */
    @Nullable
    public static UnityCallbackInfo of(@Nullable JSONObject callback) {
        // A missing "methodName" gives "". A null callback is treated the same way.
        String methodName = callback != null ? callback.optString("methodName") : "";
        // Without a method name there is nowhere to send the reply, so null is returned.
        return methodName.isEmpty() ? null : new UnityCallbackInfo(methodName);
    }

    @NonNull
    public String getMethodName() {
        return methodName;
    }
}
