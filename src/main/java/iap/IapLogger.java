package iap;

import android.util.Log;

import androidx.annotation.NonNull;

/** The IAP SDK's log lines (android.util.Log under the given tag). */
public class IapLogger {
    /**
     * Each method is a direct Log call at its level, so the platform's usual filtering by tag and
     * level applies.
     */
    public static void debug(@NonNull String tag, @NonNull String message) {
        Log.d(tag, message);
    }

    public static void info(@NonNull String tag, @NonNull String message) {
        Log.i(tag, message);
    }

    public static void warn(@NonNull String tag, @NonNull String message) {
        Log.w(tag, message);
    }

    public static void error(@NonNull String tag, @NonNull String message) {
        Log.e(tag, message);
    }
}
