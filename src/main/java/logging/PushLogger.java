package logging;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import core.LogLevel;
import eventlog.EventLogger;

/**
 * The push SDK's event log: one log per token or message event, with the method, push type,
 * user id, token and any extra fields, sent at its level to the SDK's collector through
 * {@link EventLogger} as a log of the push module.
 */
public final class PushLogger {

    /**
     * Every push event is logged through EventLogger under this module name.
     */
    public static final String MODULE_NAME = "cynovio-push";

    public static void log(@NonNull Context context,
                           @NonNull LogLevel level,
                           @NonNull String method,
                           @NonNull String message,
                           @Nullable String pushType,
                           @Nullable String userId,
                           @Nullable String token,
                           @Nullable Map<String, ?> extra,
                           @Nullable Throwable cause) {
        // The extra fields go in first so that the fixed keys below overwrite any entry of the
        // same name.
        Map<String, Object> fields = new HashMap<>();
        if (extra != null) {
            fields.putAll(extra);
        }
        // These four keys are always present, with a null value when the argument is null. HashMap
        // accepts null values.
        fields.put("method", method);
        fields.put("pushType", pushType);
        fields.put("userId", userId);
        fields.put("token", token);
        // The stack trace field is added only when a cause is given.
        if (cause != null) {
            fields.put("txtStackTrace", Log.getStackTraceString(cause));
        }
        EventLogger.getInstance(context).log(MODULE_NAME, level, message, fields);
    }

    /** An ERROR event. */
    public static void logFailure(@NonNull Context context, @NonNull String method, @NonNull String message,
                                  @Nullable String pushType, @Nullable String userId, @Nullable String token,
                                  @Nullable Map<String, ?> extra, @Nullable Throwable cause) {
        log(context, LogLevel.ERROR, method, message, pushType, userId, token, extra, cause);
    }

    /** An INFO event of a token replaced by a new one. */
    public static void logTokenRefresh(@NonNull Context context, @NonNull String method, @NonNull String message,
                                       @Nullable String pushType, @Nullable String userId,
                                       @Nullable String newToken, @Nullable String oldToken) {
        // oldToken travels as an extra field beside the new token. The singleton map is read-only,
        // but log only copies its entries.
        log(context, LogLevel.INFO, method, message, pushType, userId, newToken,
                java.util.Collections.singletonMap("oldToken", oldToken), null);
    }
}
