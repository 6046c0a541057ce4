/*
 * Forwards launching debug messages to Logger2.debug only while the shared static enabled flag is
 * on; the flag starts false.
 */
package app.launching;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import cynovio.core.Logger2;

/**
 * Launching 전용 디버그용 로그.
 */
public class DebugLog {
    public static boolean enabled;
    public static void log(@NonNull String tag, @Nullable String message) {
        if (enabled) {
            Logger2.debug(tag, message);
        }
    }

    public static void setEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }
}
