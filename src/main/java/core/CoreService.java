package core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynovio.core.CynoVioSdk;

import java.net.MalformedURLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps one {@link InstanceLogger} per project key, and the application context that the static
 * facade ({@link Logger2}) creates its logger with.
 */
public class CoreService {

    public static final String TAG = "CoreService";

    /**
     * volatile, so a context set by initialize is seen by getContext on other threads without
     * locking.
     */
    @Nullable public volatile Context context;

    @NonNull public final Map<String, InstanceLogger> loggers = new ConcurrentHashMap<>();

    public static class InstanceHolder {
        /**
         * The holder class loads on the first getInstance, which creates the instance lazily and
         * thread-safely.
         */
        public static final CoreService INSTANCE = new CoreService();
    }

    @NonNull
    public static CoreService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Keeps the application context of the SDK.
     */
    public void initialize(@NonNull Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context given to the logger, else the CynoVio SDK's (which throws IllegalStateException
     * while the SDK is not initialized).
     */
    @NonNull
    public Context getContext() {
        Context context = this.context;
        // The field is read once into a local, so a concurrent change between the check and the
        // return cannot yield null.
        return context != null ? context : CynoVioSdk.getContext();
    }

    public boolean hasLogger(@NonNull String projectKey) {
        return loggers.containsKey(projectKey);
    }

    @Nullable
    public InstanceLogger getLogger(@NonNull String projectKey) {
        return loggers.get(projectKey);
    }

    /**
     * Creates and starts the logger of the configuration's project key. Throws
     * IllegalStateException when that key already has one.
     */
    @NonNull
    public synchronized InstanceLogger createLogger(@NonNull Context context, @NonNull LoggerConfig config) {
        // The check and the put run under this method's lock, so two createLogger calls for one
        // key cannot both create a logger.
        if (hasLogger(config.getAppKey())) {
            throw new IllegalStateException("A logger for the project key [" + config.getAppKey() + "] already exists.");
        }
        if (this.context == null) {
            // The first logger's context becomes the shared one only when initialize has not run
            // before.
            initialize(context);
        }
        try {
            InstanceLogger logger = new InstanceLogger(context, config);
            loggers.put(config.getAppKey(), logger);
            return logger;
        } catch (MalformedURLException e) {
            // A bad collector address surfaces as IllegalArgumentException, with the
            // MalformedURLException as its cause.
            throw new IllegalArgumentException("Invalid log collector address.", e);
        }
    }
}
