/*
 * Runs runtime checks on arguments, the calling thread and the INTERNET permission. When a check
 * fails, it builds an exception and passes it to one shared static DefaultErrorHandler instead of
 * throwing it directly. What happens after that depends on the handler and on any listener set
 * through setErrorListener. A check that passes does nothing. Because the handler is static, a
 * listener installed anywhere applies to every later check in the process.
 */
package com.pridalio.android.gamebase.error;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.result.StringUtil;
import com.pridalio.android.gamebase.base.log.Logger;

import app.validation.DefaultErrorHandler;
import app.validation.ErrorListener;

import java.util.Map;

public final class Validate {
    /**
     * This field is public, static and not final, so assigning a new handler changes where every
     * check in this class reports.
     */
    public static DefaultErrorHandler errorHandler = new DefaultErrorHandler();

    /**
     *  fault if Main Thread
     */
    public static void assertNotMainThread() {
        assertNotMainThreadWithMessage("This method should not be called from the UI thread.");
    }

    /**
     * check INTERNET permission for Application
     */
    public static void requireInternetPermission(Context context) {
        checkInternetPermission(context, true);
    }

    /**
     * check INTERNET permission for Application
     *
     * @param shouldThrow   should throw exception
     */
    public static void checkInternetPermission(Context context, boolean shouldThrow) {
        // The context check runs first and goes through the same handler as the permission
        // failure.
        requireNonNull(context, "context");
        // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, and only
        // DENIED leads to a report.
        int result = context.checkCallingOrSelfPermission(Manifest.permission.INTERNET);
        if (result == PackageManager.PERMISSION_DENIED) {
            final String errorMessage =
                    "No internet permissions granted for the app, please add <uses-permission android:name=\"android.permission.INTERNET\" /> " +
                            "to your AndroidManifest.xml.";
            // With shouldThrow set to false, the message is only logged as a warning and the
            // method returns normally.
            if (shouldThrow)
                errorHandler.handleError(new IllegalStateException(errorMessage));
            else
                Logger.w(Validate.class.getSimpleName(), errorMessage);
        }
    }

    /**
     *  fault if target is null
     */
     public static void requireNonNull(Object target, String name) {
        if (target == null) {
            errorHandler.handleError(new NullPointerException("Argument '" + name + "' cannot be null"));
        }
    }

    /**
     *  fault if Main Thread
     */
    public static void assertNotMainThreadWithMessage(String errorMessage) {
        // Looper.myLooper() is null on a thread that has no Looper, and equals(null) is false, so
        // such a thread counts as not main.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            errorHandler.handleError(new IllegalStateException(errorMessage));
        }
    }

    /**
     *  fault if target string is empty
     */
     public static void requireNonEmpty(@NonNull String target, String name) {
        // Marked @NonNull because calling isEmpty on null throws NullPointerException before the
        // handler sees anything. requireNonEmptyString is the variant that accepts null.
        if (target.isEmpty()) {
            errorHandler.handleError(new IllegalArgumentException("Argument '" + name + "' cannot be empty"));
        }
    }

    /**
     *  fault if target is empty map
     */
     public static void requireNonEmptyMap(Map<?, ?> target, String name) {
        if (target.isEmpty()) {
            errorHandler.handleError(new IllegalArgumentException("Argument '" + name + "' cannot be empty"));
        }
    }

     public static void setErrorListener(ErrorListener errorListener) {
        // A null listener is ignored, so the previously set listener stays in place.
        if (errorListener != null) {
            errorHandler.setErrorListener(errorListener);
        }
    }

    /**
     *  fault if not Main Thread
     */
    public static void assertMainThread() {
        assertMainThreadWithMessage("This method should be called from the UI thread.");
    }

    /**
     *  fault if not Main Thread
     */
    public static void assertMainThreadWithMessage(String errorMessage) {
        // A background thread counts as not main even if it has its own Looper, because only the
        // main Looper passes this check.
        if (!Looper.getMainLooper().equals(Looper.myLooper())) {
            errorHandler.handleError(new IllegalStateException(errorMessage));
        }
    }

    /**
     *  fault if target string is null or empty
     */
     public static void requireNonEmptyString(String target, String name) {
        if (StringUtil.isNullOrEmpty(target)) {
            errorHandler.handleError(new IllegalArgumentException("Argument '" + name + "' cannot be null or empty"));
        }
    }
}
