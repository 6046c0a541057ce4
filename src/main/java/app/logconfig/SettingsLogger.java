package app.logconfig;

import androidx.annotation.NonNull;

import cynovio.core.Logger2;

/**
 * Debug logger for the settings API. Logs are printed
 * only while this logger is enabled.
 */
public class SettingsLogger {
    /**
     * Off by default and independent of DebugLogger; each has to be enabled separately.
     */
    public static boolean enabled = false;

    /**
     * Print a log.
     *
     * @param tag     The tag name.
     * @param message The log message.
     */
    public static void log(@NonNull String tag, @NonNull String message) {
        // The message string is built by callers even when this logger is disabled.
        if (enabled) {
            Logger2.debug(tag, message);
        }
    }

    public static void setEnabled(boolean enabled) {
        SettingsLogger.enabled = enabled;
    }
}
