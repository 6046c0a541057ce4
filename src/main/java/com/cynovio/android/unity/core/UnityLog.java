package com.cynovio.android.unity.core;

import cynovio.core.Logger2;

/**
 * The Unity plugin's log, through the SDK's log (debug lines show in debug mode only).
 */
public class UnityLog {

    /**
     * Debug lines depend on the SDK's debug mode, so whole messages logged here do not show in
     * release.
     */
    public static void d(String tag, String msg) {
        Logger2.debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger2.warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger2.error(tag, msg);
    }

    /**
     * The throwable is passed on together with the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Logger2.error(tag, msg, tr);
    }
}
