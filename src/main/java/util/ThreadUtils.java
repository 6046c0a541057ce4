package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: runOnUiThread runs it at once when already there, runOnMainThread
 * always posts it.
 */
public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread: runs at once, before this method returns.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // Posts even on the main thread, so the work waits until the current message is done.
        MAIN.post(runnable);
    }
}
