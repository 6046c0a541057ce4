/*
 * Bridges native crash handling to Java through the crash_handler library. The static block loads
 * it once for the class, and initialize hands the dump directory to native code and keeps the
 * returned handle. Native code then calls onNativeCrash with each dump path, which is passed on to
 * the listener. dispose frees the handle, and it also runs on finalization.
 */
package com.cynovio.android.crash.ndk;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import cynovio.core.Logger2;

class JniNativeCrashApi implements NativeCrashApi {

    private static final String TAG = "JniNativeCrashApi";
    /**
     * Set once by the static block; when false, no native method is called and initialize reports
     * failure.
     */
    private static boolean sLibLoaded;

    /**
     * Native handle where zero means none, so each handle is disposed at most once.
     */
    private long mCrashHandler;

    @Nullable
    private NativeCrashListener mListener;

    static {
        boolean loaded;
        try {
            System.loadLibrary("crash_handler");
            loaded = true;
        } catch (UnsatisfiedLinkError error) {
            loaded = false;
            Logger2.error(TAG, "libcrash_handler could not be loaded. "
                    + "This APK may not have been compiled for this device's architecture. "
                    + "NDK crashes will not be reported:\n" + error.getLocalizedMessage());
        }

        sLibLoaded = loaded;
    }

    public JniNativeCrashApi() {
    }

    @Override
    public void dispose() {
        if (sLibLoaded) {
            if (mCrashHandler != 0) {
                nativeDispose(mCrashHandler);
                mCrashHandler = 0;
            }
        }
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        dispose();
    }

    @Override
    public boolean initialize(@NonNull String dumpDirPath, @Nullable NativeCrashListener listener) {
        if (sLibLoaded) {
            mCrashHandler = nativeInit(dumpDirPath);
        }

        mListener = listener;

        // The listener is stored even on failure, but true requires both the loaded library and a
        // non-zero handle.
        return sLibLoaded && mCrashHandler != 0;
    }

    private native long nativeInit(String dumpDirectoryPath);

    private native void nativeDispose(long crashHandler);

    // Called from native code when a crash has been dumped.
    public void onNativeCrash(String dumpFilePath) {
        Logger2.debug(TAG, "Native crash has occurred.");
        NativeCrashListener listener = mListener;
        if (listener != null) {
            listener.onNativeCrash(dumpFilePath);
        }
    }

}
