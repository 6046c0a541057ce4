/*
 * Runs log sends on one background thread shared by all callers, either blocking the caller until
 * the result is ready or reporting it through a Callback. Because the executor is single-threaded,
 * requests are sent one at a time in submission order. The process-wide instance comes from
 * SingletonHolder and is created when that class is first used.
 */
package app.logconfig;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.api.LoggingException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class LoggingService {
    public final @NonNull
    LoggingClient client;
    public final @NonNull
    ExecutorService executor;

    public LoggingService() {
        this.client = new LoggingClient.LoggingClientFactory().create();
        this.executor = Executors.newSingleThreadExecutor();
    }

    public static LoggingService getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Blocks the calling thread until the queued send finishes; a LoggingException from the client
     * is rethrown as is, and any other failure is wrapped in RuntimeException.
     */
    public LoggingResponse send(final @NonNull LoggingRequest request) throws InterruptedException, LoggingException {
        Future<LoggingResponse> future = executor.submit(new Callable<LoggingResponse>() {
            @Override
            public LoggingResponse call() throws Exception {
                return getClient(LoggingService.this).send(request);
            }
        });

        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof LoggingException) {
                throw (LoggingException) cause;
            }
            throw new RuntimeException(cause);
        }
    }

    public void sendAsync(final @NonNull LoggingRequest request, final @NonNull Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Callback methods run on the executor thread; only LoggingException is caught, so
                // any other exception ends the task without calling either method.
                try {
                    LoggingResponse response = getClient(LoggingService.this).send(request);
                    callback.onSuccess(request, response);
                } catch (LoggingException e) {
                    callback.onFailure(e.getResult());
                }
            }
        });
    }

    public interface Callback {

        void onSuccess(@NonNull LoggingRequest request, @NonNull LoggingResponse response);

        void onFailure(@NonNull LogResult result);
    }

    public static LoggingClient getClient(LoggingService mLoggingService) {
        return mLoggingService.client;
    }

    public static class SingletonHolder {
        public static final LoggingService INSTANCE = new LoggingService();

        public static LoggingService getInstance() {
            return INSTANCE;
        }
    }

}
