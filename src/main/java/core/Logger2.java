package core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The logger's static facade: the app's default logger, created by {@link #initialize} with the
 * SDK's context and kept by {@link CoreService} under its project key. Calls made before
 * initialize are dropped with a warning.
 */
public class Logger2 {

    public static final String TAG = "Logger2";

    /**
     * Volatile, so get() reads the logger without the lock that initialize holds.
     */
    @Nullable public static volatile InstanceLogger logger;

    /**
     * Creates the default logger, or takes the one that its project key already has. A second
     * call only logs a warning.
     */
    public static synchronized void initialize(@NonNull LoggerConfig config) {
        // A later call with another config, even another project key, is ignored.
        if (logger != null) {
            Logger3.warn(TAG, "It has already been initialized.");
            return;
        }
        CoreService service = CoreService.getInstance();
        // The logger its key already has is reused, so one key never gets two loggers.
        logger = service.hasLogger(config.getAppKey()) ? service.getLogger(config.getAppKey())
                : service.createLogger(service.getContext(), config);
    }

    public static boolean isInitialized() {
        return logger != null;
    }

    public static void log(@NonNull LogEvent event) {
        InstanceLogger logger = get();
        if (logger != null) {
            logger.log(event);
        }
    }

    public static void setUserField(@NonNull String key, @Nullable Object value) {
        InstanceLogger logger = get();
        if (logger != null) {
            logger.setUserField(key, value);
        }
    }

    public static void setLoggerListener(@Nullable TransferListener listener) {
        InstanceLogger logger = get();
        if (logger != null) {
            logger.setLoggerListener(listener);
        }
    }

    public static void setCrashDataAdapter(@Nullable CrashDataAdapter adapter) {
        InstanceLogger logger = get();
        if (logger != null) {
            logger.setCrashDataAdapter(adapter);
        }
    }

    public static void report(@NonNull String message, @NonNull Throwable throwable, @Nullable Map<String, ?> userFields) {
        InstanceLogger logger = get();
        if (logger != null) {
            logger.report(message, throwable, userFields);
        }
    }

    @Nullable
    public static InstanceLogger get() {
        // Read once, so the check and the returned value are the same logger.
        InstanceLogger logger = Logger2.logger;
        if (logger == null) {
            Logger3.warn(TAG, "The logger is not initialized.");
        }
        return logger;
    }
}
