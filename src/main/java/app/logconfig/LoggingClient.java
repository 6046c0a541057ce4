/*
 * Puts log sending behind one blocking send call; the nested factory always hands out a new
 * HttpLoggingClient.
 */
package app.logconfig;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.cynovio.android.logger.api.LoggingException;

public interface LoggingClient {
    class LoggingClientFactory {
        public LoggingClient create() {
            return new HttpLoggingClient();
        }
    }

    @WorkerThread
    @NonNull
    LoggingResponse send(@NonNull LoggingRequest request) throws LoggingException;
}
