package com.pridalio.android.gamebase.plugin.common;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Log tag, log prefixes, error domains and error replies shared by the plugin layer.
 */
public class GamebasePluginUtil {
    public static final String tag = "GamebasePlugin";

    public static String makePrefix(String className) {
        // For example "DelegateManager" gives "[DelegateManager] "; the trailing space lets
        // makeMessage just concatenate.
        return String.format("[%s] ", className);
    }

    public static String makeDomain(String className) {
        // For example "DelegateManager" gives "Gamebase.Plugin.DelegateManager".
        return "Gamebase.Plugin." + className;
    }

    public static String makeMessage(String prefix, String message) {
        return prefix + message;
    }

    /**
     * An error reply for the call (scheme, handle), with the exception as the error's cause.
     */
    public static NativeMessage makeErrorMessage(String scheme, int handle, int code, String domain, Exception e) {
        // The error's message is e.toString(), so it holds the exception's class name as well as
        // its message.
        GamebaseException error = new GamebaseException(domain, code, e.toString(), e);
        return new NativeMessage(scheme, handle, error, null, null);
    }
}
