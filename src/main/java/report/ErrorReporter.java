package report;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

import core.LogLevel;
import cynovio.core.CynoVioSdk;
import logging.PushLogger;

/**
 * Reports an error of the push SDK (a failed request, a message it cannot show) to its event log,
 * with the SDK's current user.
 */
public final class ErrorReporter {

    public static void report(@NonNull Context context,
                              @NonNull String type,
                              @NonNull String message,
                              @Nullable Map<String, ?> properties,
                              @Nullable Throwable cause) {
        // type becomes the logged method. Push type and token stay null, and the user id is read
        // at call time.
        PushLogger.log(context, LogLevel.ERROR, type, message, null, CynoVioSdk.getUserId(), null, properties, cause);
    }
}
