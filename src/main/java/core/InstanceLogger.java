package core;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynovio.android.crash.ndk.NativeCrashReporter;
import com.cynovio.android.logger.LogData;

import app.logconfig.LoggingUrlFactory;
import app.logger.filter.CrashLogFilter;
import app.logger.filter.DuplicateLogFilter;
import app.logger.filter.LogFilter2;
import app.logger.filter.LogLevelFilter;
import app.logger.filter.LogTypeFilter;
import app.logger.filter.NormalLogFilter;
import app.logger.filter.SessionLogFilter;

import event.ExceptionEvent;

import logger.settings.ConsoleSettings;
import logger.settings.LoggerSettings;

import metadata.LogEnricher;

import report.CrashEvent;
import report.CrashReporter;
import report.NativeCrashHandler;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logger of one project key. It sends the app's logs through a {@link CoreLogger} to the log
 * collector, with the filters that its settings give and the user fields that the app sets, tells
 * its {@link TransferListener} what became of each log, and reports crashes as crash logs.
 */
public class InstanceLogger implements CrashReporter {

    public static final String TAG = "InstanceLogger";

    /** The cloud whose log hosts the logger uses. */
    public static final String CLOUD_TYPE = "PUBLIC";

    /** The key of a log's user fields map; the request puts its entries at the log's top level. */
    public static final String USER_FIELDS = "_userFields";

    public static final String CRASH_TYPE = "CRASH";
    public static final String HANDLED_TYPE = "HANDLED";

    @NonNull public final Context context;
    @NonNull public final LoggerConfig config;
    @NonNull public final LoggerSettings settings;
    @NonNull public final CoreLogger logger;
    @NonNull public final Map<String, Object> userFields = new ConcurrentHashMap<>();
    @Nullable public final NativeCrashHandler nativeCrashHandler;

    @Nullable public volatile TransferListener listener;
    @Nullable public volatile CrashDataAdapter crashDataAdapter;

    public InstanceLogger(@NonNull Context context, @NonNull LoggerConfig config) throws MalformedURLException {
        // Keeps the application context rather than the caller's, since the logger and its worker
        // thread hold it for the logger's whole life.
        this.context = context.getApplicationContext();
        this.config = config;
        // Without settings in the config, the logger uses ConsoleSettings.
        this.settings = config.getSettings() != null ? config.getSettings() : new ConsoleSettings();
        Logger3.setEnabled(config.isDebug());

        // The zone's log host, or LoggingUrlFactory.collectorUrl when it is set; the project key
        // is the logs' project name.
        logger = new CoreLogger(this.context,
                LoggingUrlFactory.buildUrl(CLOUD_TYPE, config.getZone(), Environment2.DEFAULT).toString(),
                Environment2.DEFAULT, config.getAppKey(), BuildConfig.VERSION_NAME);
        logger.addEnricher(new UserFieldsEnricher());
        // The forwarder reads the listener at each event, so a listener set later still gets the
        // events.
        logger.setListener(new ListenerForwarder());

        if (config.isEnableCrashReporter()) {
            // This logger is passed as the CrashReporter, so native crashes come back through
            // report(CrashEvent).
            nativeCrashHandler = NativeCrashReporter.create(this.context, this);
            nativeCrashHandler.initialize();
        } else {
            nativeCrashHandler = null;
        }

        // The settings may come from the network, so they load on a worker thread; logs written
        // meanwhile wait in the receiver's queue until the logger starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadSettings();
            }
        }, TAG).start();
    }

    public final void loadSettings() {
        settings.load(context, Environment2.DEFAULT, config.getZone(), config.getAppKey());
        Logger3.debug(TAG, settings.toString());
        // Filters go in before start so that the logs queued meanwhile meet them too.
        addFilters(settings);
        logger.start();
    }

    /**
     * A kind of log that the settings turn off is filtered by its type filter; the level, type
     * and duplicate filters are on as the settings say (the duplicate window is in seconds).
     */
    public final void addFilters(@NonNull LoggerSettings settings) {
        LogLevel level = settings.getFilterLogLevel();
        // The flag is inverted: true turns the filter on and drops that kind of log, e.g. normal
        // logs when the settings disable them.
        logger.addFilter(new NormalLogFilter(!settings.isNormalLogEnabled()));
        logger.addFilter(new SessionLogFilter(!settings.isSessionLogEnabled()));
        logger.addFilter(new CrashLogFilter(!settings.isCrashLogEnabled()));
        // A null settings level falls back to DEBUG.
        logger.addFilter(new LogLevelFilter(level != null ? level : LogLevel.DEFAULT_FILTER_LEVEL,
                settings.isLogLevelFilterEnabled()));
        logger.addFilter(new LogTypeFilter(LogTypeFilter.LOG_TYPE_FILTER_NAME, settings.getFilterLogTypes(),
                settings.isLogTypeFilterEnabled()));
        // Seconds to milliseconds, e.g. 30 gives 30000; the long 1000L keeps a large value from
        // overflowing int.
        logger.addFilter(new DuplicateLogFilter(settings.getDuplicateLogExpireTime() * 1000L,
                settings.isDuplicateLogFilterEnabled()));
    }

    public void log(@NonNull LogEvent event) {
        logger.log(toLogData(event));
    }

    public void verbose(@NonNull String category, @NonNull String stabilityCode, @Nullable Map<String, ?> customFields) {
        log(LogLevel.VERBOSE, category, stabilityCode, customFields);
    }

    public void debug(@NonNull String category, @NonNull String stabilityCode, @Nullable Map<String, ?> customFields) {
        log(LogLevel.DEBUG, category, stabilityCode, customFields);
    }

    public void info(@NonNull String category, @NonNull String stabilityCode, @Nullable Map<String, ?> customFields) {
        log(LogLevel.INFO, category, stabilityCode, customFields);
    }

    public void warn(@NonNull String category, @NonNull String stabilityCode, @Nullable Map<String, ?> customFields) {
        log(LogLevel.WARN, category, stabilityCode, customFields);
    }

    public void error(@NonNull String category, @NonNull String stabilityCode, @Nullable Map<String, ?> customFields) {
        log(LogLevel.ERROR, category, stabilityCode, customFields);
    }

    /**
     * A report of the SDK itself (the internal report): a log of the level whose type is the
     * report's category and whose message is its stability code, with its fields as user fields.
     */
    public void log(@NonNull LogLevel level, @NonNull String category, @NonNull String stabilityCode, @Nullable Map<String, ?> customFields) {
        // The category becomes the log type and the stability code the message; the fields go in
        // as user fields.
        log(LogEvent.builder().type(category).level(level).message(stabilityCode).userFields(customFields).build());
    }

    /**
     * Sets a field that every later log carries; a log's own user field of that key wins. A null
     * value removes the field.
     */
    public void setUserField(@NonNull String key, @Nullable Object value) {
        // ConcurrentHashMap takes no null values, so null is treated as a removal.
        if (value == null) {
            userFields.remove(key);
        } else {
            userFields.put(key, value);
        }
    }

    public void setLoggerListener(@Nullable TransferListener listener) {
        this.listener = listener;
    }

    public void setCrashDataAdapter(@Nullable CrashDataAdapter adapter) {
        this.crashDataAdapter = adapter;
    }

    /**
     * Logs a handled exception as a "HANDLED" crash log with its stack trace as the dump data.
     */
    public void report(@NonNull String message, @NonNull Throwable throwable, @Nullable Map<String, ?> userFields) {
        log(new ExceptionEvent.Builder()
                .type(HANDLED_TYPE)
                .level(LogLevel.DEFAULT_EXCEPTION_LEVEL)
                .message(message)
                .dmpData(Log.getStackTraceString(throwable))
                .userFields(crashFields(userFields))
                .build());
    }

    /**
     * Logs a native crash as a "CRASH" log with its dump file (Base64) and dump type.
     */
    @Override
    public void report(@NonNull CrashEvent event) {
        LogData data = new LogData();
        data.setLogType(CRASH_TYPE);
        data.setLogLevel(LogLevel.FATAL);
        // String.valueOf turns a null message into the text "null" rather than failing.
        data.setBody(String.valueOf(event.getMessage()));
        data.put("platform", event.getPlatform());
        data.put("SymMethod", event.getDumpType());
        // Null when the event has no dump path or the file cannot be read; the crash is still
        // logged.
        data.put(ExceptionEvent.DMP_DATA, readDump(event.getDumpFilePath()));
        // Only the adapter's fields; the enricher adds the logger's own fields later, and the
        // adapter's win on a shared key.
        data.put(USER_FIELDS, crashFields(null));
        logger.log(data);
    }

    @Nullable
    public static String readDump(@Nullable String path) {
        if (path == null) {
            return null;
        }
        try {
            // The whole file is read into memory; NO_WRAP keeps the Base64 on one line.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger3.error(TAG, "Failed to read the dump file: " + e);
            return null;
        }
    }

    /**
     * The crash data adapter's user fields, then the given ones.
     */
    @NonNull
    public final Map<String, Object> crashFields(@Nullable Map<String, ?> extra) {
        Map<String, Object> fields = new HashMap<>();
        // Read once, so an adapter set or cleared meanwhile does not change which one is used in
        // this call.
        CrashDataAdapter adapter = crashDataAdapter;
        Map<String, Object> adapterFields = adapter != null ? adapter.getUserFields() : null;
        if (adapterFields != null) {
            fields.putAll(adapterFields);
        }
        if (extra != null) {
            fields.putAll(extra);
        }
        return fields;
    }

    @NonNull
    @Override
    public String toString() {
        return "InstanceLogger{projectKey: " + config.getAppKey() + ", zone: " + config.getZone()
                + ", crashReporter: " + (nativeCrashHandler != null) + ", settings: " + settings.getName() + "}";
    }

    @NonNull
    public static LogData toLogData(@NonNull LogEvent event) {
        LogData data = new LogData();
        data.putAll(event.getFields());
        data.setLogType(event.getType());
        data.setLogLevel(event.getLevel());
        data.setBody(event.getMessage());
        data.setCreateTime(event.getCreateTime());
        if (event.getTransactionId() != null) {
            data.setTransactionId(event.getTransactionId());
        }
        // An empty user fields map adds no key. A copy is stored, so later changes to the event's
        // map leave the log unchanged.
        if (event.getUserFields() != null && !event.getUserFields().isEmpty()) {
            data.put(USER_FIELDS, new HashMap<>(event.getUserFields()));
        }
        return data;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static LogEvent toLogEvent(@NonNull LogData data) {
        LogLevel level = data.getLogLevel();
        // Missing type, level or body take defaults, so build's checks cannot fail for a log that
        // came back from the sender.
        LogEvent event = LogEvent.builder()
                .type(data.getLogType() != null ? data.getLogType() : CoreLogger.DEFAULT_LOG_TYPE)
                .level(level != null ? level : LogLevel.DEFAULT_LOG_LEVEL)
                .message(data.getBody() != null ? data.getBody() : "")
                .build();
        // Set after build, because the constructor stamps the current time.
        event.transactionId = data.getTransactionId();
        event.createTime = data.getCreateTime();
        Object fields = data.get(USER_FIELDS);
        // Any other value under the key is ignored.
        if (fields instanceof Map) {
            event.setUserFields((Map<String, ?>) fields);
        }
        return event;
    }

    /**
     * Adds the logger's user fields to each log's own.
     */
    public class UserFieldsEnricher implements LogEnricher {
        @Override
        @SuppressWarnings("unchecked")
        public Map<String, Object> buildMetadata(@NonNull LogData item) {
            // A copy of the logger's fields, then the log's own on top. For example, logger {a:1,
            // b:2} and log {b:3} give {a:1, b:3}.
            Map<String, Object> fields = new HashMap<>(userFields);
            Object own = item.get(USER_FIELDS);
            if (own instanceof Map) {
                fields.putAll((Map<String, Object>) own);
            }
            // When neither the logger nor the log has fields, no key is added.
            return fields.isEmpty() ? Collections.<String, Object>emptyMap()
                    : Collections.<String, Object>singletonMap(USER_FIELDS, fields);
        }
    }

    /**
     * Hands what became of each log to the listener: sent (onStart), saved to be sent later
     * (onCancel), filtered (onResult) or failed (onError).
     */
    public class ListenerForwarder implements CoreLogger.LoggerListener2 {
        @Override
        public void onTransferred(@NonNull LogData item) {
            // Read once, so a listener cleared between the check and the call cannot cause a
            // NullPointerException.
            TransferListener listener = InstanceLogger.this.listener;
            if (listener != null) {
                listener.onCancel(toLogEvent(item));
            }
        }

        @Override
        public void onFiltered(@NonNull LogData item, @NonNull LogFilter2 result) {
            TransferListener listener = InstanceLogger.this.listener;
            if (listener != null) {
                listener.onResult(toLogEvent(item), result);
            }
        }

        @Override
        public void onDispatched(@NonNull LogData item) {
            TransferListener listener = InstanceLogger.this.listener;
            if (listener != null) {
                listener.onStart(toLogEvent(item));
            }
        }

        @Override
        public void onFailed(@NonNull LogData item, @NonNull Exception error) {
            TransferListener listener = InstanceLogger.this.listener;
            if (listener != null) {
                listener.onError(toLogEvent(item), error);
            }
        }
    }
}
