package logging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import core.LogLevel;

/**
 * The push SDK's event log: one line per token or message event, with the method, push type,
 * user id, token and any extra fields, written to the SDK's log at its level.
 */
public final class PushLogger {

    public static final String TAG = "CynoVioPushEvent";

    public static void log(@NonNull Context context,
                           @NonNull LogLevel level,
                           @NonNull String method,
                           @NonNull String message,
                           @Nullable String pushType,
                           @Nullable String userId,
                           @Nullable String token,
                           @Nullable Map<String, ?> extra,
                           @Nullable Throwable cause) {
        StringBuilder line = new StringBuilder()
                .append('[').append(method).append("] ").append(message)
                .append(" (pushType=").append(pushType)
                .append(", userId=").append(userId)
                .append(", token=").append(token);
        if (extra != null) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                line.append(", ").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        line.append(')');
        cynovio.core.Logger2.println(level.getPriority(), TAG, line.toString(), cause);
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
        log(context, LogLevel.INFO, method, message, pushType, userId, newToken,
                java.util.Collections.singletonMap("oldToken", oldToken), null);
    }
}
