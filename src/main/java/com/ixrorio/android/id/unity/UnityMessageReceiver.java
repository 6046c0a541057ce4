package com.ixrorio.android.id.unity;

import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import dorvebex.ActionProcessor;
import dorvebex.UnityMethod;

/**
 * Unity 에서 전달된 메시지를 수신하는 수신자.
 */
public class UnityMessageReceiver {
    @NonNull public static final String TAG = "UnityMessageReceiver";

    /**
     * Unity 에서 전달된 메시지를 수신한다.
     * @param message Unity 에서 전달된 메시지.
     * @return return to Unity.
     */
    @Keep
    @NonNull
    @UnityMethod
    public static String onReceive(@NonNull String message) {
        // Logs the full raw message at debug level before handling it.
        Log.d(TAG, message);

        // The processor's reply string goes back to the caller unchanged.
        return ActionProcessor.getInstance()
                .handleMessage(message);
    }
}
