package core;

import androidx.annotation.NonNull;

import cynovio.core.Logger2;

/**
 * Internal logger class.
 * Debug and trace output is printed only when enabled.
 *
 */
public final class Logger3 {

    /**
     * Only debug and trace depend on this. Error and warn always print.
     */
    public static boolean enabled;

    /**
     * Logs an error level log.
     *
     * @param tag Log tag.
     * @param message Logs.
     */
    public static void error(@NonNull String tag, @NonNull String message) {
        Logger2.error(tag, message);
    }

    /**
     * Logs a debug level log.
     *
     * @param tag Log tag.
     * @param message Logs.
     */
    public static void debug(@NonNull String tag, @NonNull String message) {
        if (enabled) {
            Logger2.debug(tag, message);
        }
    }


    /**
     * Logs a warning level log.
     *
     * @param tag Log tag.
     * @param message Logs.
     */
    public static void warn(@NonNull String tag, @NonNull String message) {
        Logger2.warn(tag, message);
    }

    /**
     * Logs the messages at the trace level.
     *
     * @param tag Log tag.
     * @param message Logs.
     */
    public static void trace(@NonNull String tag, @NonNull String message) {
        if (enabled) {
            Logger2.info(tag, message);
        }
    }

    /**
     * Sets whether debug and trace logs are printed.
     *
     * @param enabled true if you are at the debugging level.
     */
    public static void setEnabled(boolean enabled) {
        Logger3.enabled = enabled;
    }
}
