package eventlog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.indicator.CollectorConfig;
import app.logconfig.LoggingUrlFactory;

import com.cynovio.android.logger.LogData;

import core.CoreLogger;
import core.LogLevel;

import cynovio.core.Logger2;
import cynovio.core.ServiceZone;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own event log: events of its modules (such as a failed launching request) go as logs
 * of the module's type to the SDK's collector (CollectorConfig's, or LoggingUrlFactory.collectorUrl
 * when it is set), through one CoreLogger that starts on first use.
 */
public class EventLogger {

    public static final String TAG = "EventLogger";

    @Nullable
    public static EventLogger instance;

    @NonNull
    public final Context context;

    @Nullable
    public CoreLogger logger;

    public EventLogger(@NonNull Context context) {
        // Only the application context is kept, so the shared instance never holds an Activity.
        this.context = context.getApplicationContext();
    }

    @NonNull
    public static synchronized EventLogger getInstance(@NonNull Context context) {
        // The first caller's context wins, and later contexts are ignored.
        if (instance == null) {
            instance = new EventLogger(context);
        }
        return instance;
    }

    public void log(@NonNull String module, @NonNull LogLevel level, @NonNull String message,
                    @Nullable Map<String, Object> fields) {
        // Null fields become an empty map, so the log still goes out.
        LogData data = new LogData(fields != null ? fields : new HashMap<String, Object>());
        data.setLogType(module);
        data.setLogLevel(level);
        data.setBody(message);
        try {
            getLogger().log(data);
        } catch (MalformedURLException e) {
            Logger2.error(TAG, "Invalid collector address.", e);
        }
    }

    @NonNull
    public final synchronized CoreLogger getLogger() throws MalformedURLException {
        if (logger == null) {
            // The REAL zone is always used. collectorUrl replaces only the address; policy, key
            // and version still come from config.
            CollectorConfig config = CollectorConfig.create(ServiceZone.REAL);
            logger = new CoreLogger(context,
                    LoggingUrlFactory.collectorUrl != null ? LoggingUrlFactory.collectorUrl : config.getName(),
                    config.getPolicy(), config.getKey(), config.getVersion());
            // Started once, on first use, under the lock.
            logger.start();
        }
        return logger;
    }
}
