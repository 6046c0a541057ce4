package analytics;

import androidx.annotation.NonNull;

import com.cynovio.android.iap.IapException;

import androidx.annotation.Nullable;

import iap.core.GoogleIapClient;
import iap.core.IapAccount;

/**
 * Interface for logging Android iap SDK events.
 */
public abstract class EventLogger {
    /**
     * Creates an EventLogger.
     *
     * @param config The configuration.
     * @return a EventLogger.
     */
    public static EventLogger create(@NonNull GoogleIapClient config) {
        // This is the only factory, and it always returns the default IapEventLogger bound to the
        // given configuration.
        return new IapEventLogger(config);
    }

    /**
     * Logs a success message.
     *
     * @param task        The name of task that generated the event.
     * @param action      The action that generated the event.
     * @param description The description of event.
     * @param user        The iap user who generated the event.
     */
    public abstract void logSuccess(
            @NonNull String task,
            @NonNull String action,
            @NonNull String description,
            @Nullable IapAccount user);

    /**
     * Logs a error message on error level.
     *
     * @param task        The name of task that generated the event.
     * @param action      The action that generated the event.
     * @param description The description of event.
     * @param user        The iap user who generated the error event.
     * @param e           The iap api exception..
     */
    public abstract void logError(
            @NonNull String task,
            @NonNull String action,
            @NonNull String description,
            @Nullable IapAccount user,
            @NonNull IapException e);

    /**
     * Logs a error message on error level.
     *
     * @param task        The name of task that generated the event.
     * @param action      The action that generated the event.
     * @param description The description of event.
     * @param user        The iap user who generated the error event.
     * @param e           The iap api exception..
     */
    public abstract void logErrorWithPayload(
            @NonNull String task,
            @NonNull String action,
            @NonNull String description,
            @Nullable IapAccount user,
            @NonNull IapException e,
            @Nullable EventData eventData);

    /**
     * Logs a success message.
     *
     * @param task        The name of task that generated the event.
     * @param action      The action that generated the event.
     * @param description The description of event.
     */
    public abstract void logSuccessWithPayload(
            @NonNull String task,
            @NonNull String action,
            @NonNull String description,
            @Nullable IapAccount user,
            @Nullable EventData eventData);

}
