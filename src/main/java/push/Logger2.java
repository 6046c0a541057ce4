/*
 * Thin logging facade for the push package that forwards each call to cynovio.core.Logger2 under
 * the caller's tag. The method chosen decides which core level the message is written at.
 */
package push;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

public class Logger2 {

    public static void logDebug(@NonNull String tag, @NonNull String message) {
        cynovio.core.Logger2.info(tag, message);
    }

    public static void logInfo(@NonNull String tag, @NonNull String message) {
        cynovio.core.Logger2.error(tag, message);
    }

    public static void logVerbose(@NonNull String tag, @NonNull String message) {
        cynovio.core.Logger2.debug(tag, message);
    }

    public static void logWarning(@NonNull String tag, @NonNull String message) {
        cynovio.core.Logger2.warn(tag, message);
    }

    /**
     * A null cause selects the two-argument overload, so no throwable reaches the core logger; a
     * non-null cause is passed on with the message.
     */
    public static void logWarningWithCause(@NonNull final String tag, @NonNull final String message, @Nullable Throwable cause) {
        if (cause == null) {
            cynovio.core.Logger2.warn(tag, message);
        } else {
            cynovio.core.Logger2.warn(tag, message, cause);
        }
    }

    /**
     * Same null-cause split as logWarningWithCause, at the core error level.
     */
    public static void logErrorWithCause(@NonNull final String tag, @NonNull final String message, @Nullable Throwable cause) {
        if (cause == null) {
            cynovio.core.Logger2.error(tag, message);
        } else {
            cynovio.core.Logger2.error(tag, message, cause);
        }
    }
}
