package core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The level of a log. A level is known by its name, which is also the value that a log carries,
 * and is ordered by its priority (the android.util.Log priorities; NONE is below them all).
 */
public class LogLevel {

    /**
     * Each constructed level registers itself by name; fromString and fromValue look it up here.
     */
    public static final ConcurrentMap<String, LogLevel> REGISTRY = new ConcurrentHashMap<String, LogLevel>();

    /**
     * REGISTRY must stay above these constants. Their constructors register in it, and static
     * fields initialize in textual order.
     */
    public static final LogLevel NONE = new LogLevel("NONE", 0);

    public static final LogLevel VERBOSE = new LogLevel("VERBOSE", 2);

    public static final LogLevel DEBUG = new LogLevel("DEBUG", 3);

    public static final LogLevel INFO = new LogLevel("INFO", 4);

    public static final LogLevel WARN = new LogLevel("WARN", 5);

    public static final LogLevel ERROR = new LogLevel("ERROR", 6);

    public static final LogLevel FATAL = new LogLevel("FATAL", 7);

    /** The level of a log that names none, and of a settings level that is not known. */
    public static final LogLevel DEFAULT = INFO;

    /** The level of the log level filter when the settings name none. */
    public static final LogLevel DEFAULT_FILTER_LEVEL = DEBUG;

    /** The level of a log whose level is not known. */
    public static final LogLevel DEFAULT_LOG_LEVEL = INFO;

    /** The level of an exception log whose level is not known. */
    public static final LogLevel DEFAULT_EXCEPTION_LEVEL = ERROR;

    /**
     * 로그 레벨 이름
     */
    public final String name;

    /**
     * Higher is more severe.
     */
    public final int priority;

    public LogLevel(@NonNull String name, int priority) {
        this.name = name;
        this.priority = priority;

        // A second level with an existing name throws, even with a different priority, so each
        // name has exactly one instance.
        if (REGISTRY.putIfAbsent(name, this) != null) {
            throw new IllegalStateException("Log level " + name + " has already been defined.");
        }
    }

    /**
     * The level with that name, upper-cased; throws for a name that is not known.
     */
    public static @NonNull LogLevel fromString(@NonNull String str) {
        LogLevel level = REGISTRY.get(str.toUpperCase(Locale.ROOT));
        if (level == null) {
            throw new IllegalArgumentException("Unknown log level constant [" + str + "].");
        }
        return level;
    }

    public static @NonNull LogLevel fromStringOrDefault(@NonNull String str, @NonNull LogLevel defaultLevel) {
        LogLevel level = REGISTRY.get(str.toUpperCase(Locale.ROOT));
        return level != null ? level : defaultLevel;
    }

    /**
     * The level with that name, or {@link #DEFAULT} for a name that is not known.
     */
    public static @NonNull LogLevel toLevel(@NonNull String str) {
        return fromStringOrDefault(str, DEFAULT);
    }

    /**
     * The level whose value a log carries, or null for a value that is not known.
     */
    public static @Nullable LogLevel fromValue(@NonNull String value) {
        // Exact case, unlike fromString: "info" gives null.
        return REGISTRY.get(value);
    }

    /**
     * Whether this level is at least as severe as the given one.
     */
    public boolean isAtLeast(@NonNull LogLevel level) {
        // For example, ERROR (6) is at least WARN (5). NONE (0) is at least nothing but itself.
        return priority >= level.priority;
    }

    @NonNull
    public String getValue() {
        return name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String name() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public int intValue() {
        return priority;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Equal by name; with the registry's unique names, equal levels are the same instance.
        return this == obj || name.equals(((LogLevel) obj).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
