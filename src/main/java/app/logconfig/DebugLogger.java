package app.logconfig;

import androidx.annotation.NonNull;

import cynovio.core.Logger2;

/**
 * Debug logger for the logging client. Logs are printed
 * only while this logger is enabled.
 */
public class DebugLogger {
    /**
     * Off by default; the flag is a plain static with no synchronization.
     */
    public static boolean enabled = false;

    /**
     * Print a log.
     *
     * @param tag     The tag name.
     * @param message The log message.
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        // The message is built by the caller even when logging is disabled.
        if (enabled) {
            Logger2.debug(tag, message);
        }
    }

    public static void setEnabled(boolean enabled) {
        DebugLogger.enabled = enabled;
    }
}
