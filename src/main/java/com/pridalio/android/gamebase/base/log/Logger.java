/*
 * Static logging hub that passes each message on to every registered Loggable, with LogCat
 * registered when the class loads. The level helpers d, e, i, v, w and wtf all go through println
 * with their priority, and println asks each loggable whether to print given the global level
 * sLevel. Loggables are kept by key, so adding one under an existing key replaces it, and
 * removeLoggable and setMessagePrefix each address one loggable by its key.
 */
package com.pridalio.android.gamebase.base.log;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

import logging.LogCatLoggable;

public class Logger {
    /**
     * These priority values match android.util.Log's constants, from VERBOSE 2 through ASSERT 7.
     */
    public static final int DEBUG = 3;
    public static final int VERBOSE = 2;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ASSERT = 7;

    public static final String LOGCAT = "LogCat";

    private static HashMap<String, Loggable> sLogs = new HashMap<String, Loggable>();
    /**
     * Global level handed to every loggable's isLoggable check; it stays WARN until setLogLevel
     * changes it.
     */
    private static int sLevel = WARN;

    static {
        addLoggable(LOGCAT, new LogCatLoggable());
    }

    public static void addLoggable(String key, Loggable loggable) {
        sLogs.put(key, loggable);
    }

    public static void d(String tag, String message, Throwable t) {
        println(DEBUG, tag, message, t);
    }

    public static void d(String tag, String message) {
       d(tag, message, null);
    }

    public static void e(String tag, String message, Throwable t) {
        println(ERROR, tag, message, t);
    }

    public static void e(String tag, String message) {
       e(tag, message, null);
    }

    public static int getLogLevel() {
        return sLevel;
    }

    public static void i(String tag, String message, Throwable t) {
        println(INFO, tag, message, t);
    }

    public static void i(String tag, String message) {
       i(tag, message, null);
    }

    /**
     * 로그 레벨을 잠시 VERBOSE 로 낮춰 출력한 뒤 이전 레벨로 되돌린다.
     */
    public static void printLogBeforeInitialize(final int printLevel, @NonNull final String tag, @NonNull final String message) {
        // Saves the caller's level so it can be put back after VERBOSE is forced for this one
        // message, which means each loggable is asked with VERBOSE as the current level.
        int defaultLevel = Logger.getLogLevel();
        Logger.setLogLevel(Logger.VERBOSE);
        // A printLevel outside the six constants matches no case and prints nothing, but the level
        // is still restored.
        switch (printLevel) {
            case Logger.VERBOSE:
                Logger.v(tag, message);
                break;
            case Logger.DEBUG:
                Logger.d(tag, message);
                break;
            case Logger.INFO:
                Logger.i(tag, message);
                break;
            case Logger.WARN:
                Logger.w(tag, message);
                break;
            case Logger.ERROR:
                Logger.e(tag, message);
                break;
            case Logger.ASSERT:
                Logger.wtf(tag, message);
                break;
        }

        // Restores the level only if it is still VERBOSE, so a level that other code set while the
        // message was printing is kept rather than overwritten.
        if (Logger.getLogLevel() == Logger.VERBOSE) {
            Logger.setLogLevel(defaultLevel);
        }
    }

    public static void println(final int priority, final String tag, final String message, final Throwable t) {
        // A HashMap does not keep insertion order, so the order in which loggables receive a
        // message is not fixed.
        for (final String name : sLogs.keySet()) {
            final Loggable loggable = sLogs.get(name);
            if (loggable == null || !loggable.isLoggable(sLevel, priority)) {
                continue;
            }

            String messagePrefix = loggable.getMessagePrefix();
            String msg = message;

            // Example: with prefix "SDK", the message "ready" reaches this loggable as "[SDK]
            // ready", while a null or empty prefix leaves the message unchanged. The prefix
            // belongs to each loggable, so the others still get the plain text.
            if (! TextUtils.isEmpty(messagePrefix)) {
                msg = "[" + messagePrefix + "] " + message;
            }

            loggable.println(priority, tag, msg, t);
        }
    }

    public static Loggable removeLoggable(String key) {
        return sLogs.remove(key);
    }

    public static void setLogLevel(final int logLevel) {
        sLevel = logLevel;
    }

    public static void setMessagePrefix(String key, String prefix) {
        // Unknown keys are ignored, so a prefix cannot be set before its loggable is added.
        if (! sLogs.containsKey(key)) {
            return;
        }

        Loggable loggable = sLogs.get(key);
        if (loggable != null) {
            loggable.setMessagePrefix(prefix);
        }
    }

    public static void v(String tag, String message, Throwable t) {
        println(VERBOSE, tag, message, t);
    }

    public static void v(String tag, String message) {
       v(tag, message, null);
    }

    public static void w(String tag, String message, Throwable t) {
        println(WARN, tag, message, t);
    }

    public static void w(String tag, String message) {
       w(tag, message, null);
    }

    public static void w(String tag, Throwable t) {
       w(tag, null, t);
    }

    public static void wtf(String tag, String message, Throwable t) {
        println(ASSERT, tag, message, t);
    }

    public static void wtf(String tag, String message) {
       wtf(tag, message, null);
    }

    public static void wtf(String tag, Throwable t) {
       wtf(tag, null, t);
    }

    public static void println(int priority, String tag, String msg) {
        println(priority, tag, msg, null);
    }

}
