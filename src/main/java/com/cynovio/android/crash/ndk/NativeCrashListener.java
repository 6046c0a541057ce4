package com.cynovio.android.crash.ndk;

/**
 * Receives the path of each dump file written by the native handler.
 */
public interface NativeCrashListener {
    /**
     * NDK crash가 발생할 경우 호출된다.
     *
     * @param dumpFilePath 생성된 덤프 파일의 경로
     */
    void onNativeCrash(String dumpFilePath);
}
