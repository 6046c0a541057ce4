package com.cynovio.android.crash.ndk;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

/**
 * NDK crash 를 감지하고 소멸시키기 위한 API 이다.
 */
public interface NativeCrashApi {

    /**
     * Returns true only when crash detection is actually active.
     */
    boolean initialize(@NonNull String dumpDirectoryPath, @Nullable NativeCrashListener listener);

    void dispose();

}
