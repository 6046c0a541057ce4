package core;

import androidx.annotation.NonNull;

import app.logger.filter.LogFilter2;

/**
 * Listener notified of the log transfer status.
 *
 */
public interface TransferListener {

    /**
     * It notifies when log transfer is started in the background.
     * @param event Transferred Target log.
     */
    void onStart(@NonNull LogEvent event);

    /**
     * It notifies the error that occurred during log transfer.
     * @param event Transferred Target log.
     * @param exception error.
     */
    void onError(@NonNull LogEvent event, @NonNull Exception exception);

    /**
     * It notifies when log transfer is canceled.
     * @param event Transferred Target log.
     */
    void onCancel(@NonNull LogEvent event);

    /**
     * It notifies when the log transfer process is finished.
     * @param event Transferred Target log.
     * @param filter Filter applied to the log.
     */
    void onResult(@NonNull LogEvent event, @NonNull LogFilter2 filter);
}
