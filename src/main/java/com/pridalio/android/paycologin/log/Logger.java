package com.pridalio.android.paycologin.log;

import android.util.Log;

import com.pridalio.android.paycologin.auth.AuthConfig;

public class Logger {

    public enum LogType {
        DEBUG, INFO, WARNING, ERROR
    }

    public static String LOG_TAG = "PaycoLoginSDK";
    /**
     * Read once when the class is initialised, so later changes to the debug mode are not seen
     * unless this field is reassigned.
     */
    public static boolean DEBUG_ENABLED = AuthConfig.isDebugMode();

    /**
     * Get log tag
     *
     * @param tag tag
     * @return formatted log tag
     */
    public static String formatTag(String tag) {
        // For example "Auth" becomes "[PaycoLoginSDK:Auth]"; changing LOG_TAG alters every tag
        // built after that.
        return String.format("[%s:%s]", LOG_TAG, tag);
    }

    /**
     * Print debug log data
     *
     * @param tag tag
     * @param message message
     */
    public static void debug(String tag, String message) {
        // Only debug output is gated; info, warning and error lines are always written.
        if (DEBUG_ENABLED) {
            // Each message is preceded by a separator line under the same tag, so one call
            // produces two log entries.
            Log.d(formatTag(tag), "-------------------");
            Log.d(formatTag(tag), LogType.DEBUG + ":" + message);
        }
    }

    /**
     * Print information log data
     *
     * @param tag tag
     * @param message message
     */
    public static void info(String tag, String message) {
        Log.i(formatTag(tag), "-------------------");
        Log.i(formatTag(tag), LogType.INFO + ":" + message);
    }

    /**
     * Print warning log data
     *
     * @param tag tag
     * @param message message
     */
    public static void warning(String tag, String message) {
        Log.w(formatTag(tag), "-------------------");
        Log.w(formatTag(tag), LogType.WARNING + ":" + message);
    }

    /**
     * Print error log data
     *
     * @param tag tag
     * @param message message
     */
    public static void error(String tag, String message) {
        Log.e(formatTag(tag), "-------------------");
        Log.e(formatTag(tag), LogType.ERROR + ":" + message);
    }

    /**
     * Print error log data with throwable
     *
     * @param tag tag
     * @param message message
     * @param throwable throwable
     */
    public static void errorWithException(String tag, String message, Throwable throwable) {
        Log.e(formatTag(tag), "-------------------");
        // The throwable goes to the platform logger, which appends its stack trace to this entry.
        Log.e(formatTag(tag), LogType.ERROR + ":" + message, throwable);
    }

    /**
     * Get stack trace to string
     *
     * @param throwable Throwable
     * @return stack trace string
     */
    public static String getStackTrace(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
