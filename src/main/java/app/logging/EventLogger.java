package app.logging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

import logging.PushLogger;

/**
 * Logs a failed push server call as a push ERROR event, with its url, request and response.
 */
public final class EventLogger {

    public static void log(@NonNull Context context, @NonNull String type, @NonNull String message,
                           @Nullable String pushType, @Nullable String userId, @Nullable String token,
                           @NonNull String url, @Nullable String requestBody, @Nullable String responseBody,
                           @Nullable Throwable cause) {
        // The LinkedHashMap keeps url, request and response in this order, and null bodies are
        // still put under their keys.
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("url", url);
        extra.put("request", requestBody);
        extra.put("response", responseBody);
        // Everything except url and the two bodies passes to the logger unchanged.
        PushLogger.logFailure(context, type, message, pushType, userId, token, extra, cause);
    }
}
