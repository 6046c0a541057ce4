package com.cynovio.android.iap.mobill;

import androidx.annotation.NonNull;

/**
 * 아무 동작도 하지 않는 로거.
 */
public class NoOpLogger {
    /**
     * 로그 메시지를 받지만 아무것도 남기지 않는다.
     *
     * @param tag     태그.
     * @param message 메시지.
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        // Do nothing.
    }
}
