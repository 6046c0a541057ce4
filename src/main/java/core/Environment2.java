package core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The log format version (policy) of a logger. Its name is the value that a log carries as its
 * log version, the path segment of the log API ("/v2/log") and the domain of the settings API
 * ("/v2/APPKEY/logsconf").
 */
public class Environment2 {

    /**
     * The only environment that fromValue knows; a log carrying any other value maps to null.
     */
    public static final Environment2 DEFAULT = new Environment2("v2");

    @NonNull
    public final String value;

    public Environment2(@NonNull String value) {
        this.value = value;
    }

    /**
     * The environment whose value a log carries, or null for a value that is not known.
     */
    public static @Nullable Environment2 fromValue(@NonNull String value) {
        // Compares by equals, so any string "v2" gives DEFAULT, not only the same instance.
        return DEFAULT.value.equals(value) ? DEFAULT : null;
    }

    @NonNull
    public String getValue() {
        return value;
    }

    @NonNull
    public String getLogVersion() {
        return value;
    }

    @NonNull
    public String getPathSegment() {
        return value;
    }

    @NonNull
    public String getDomain() {
        return value;
    }

    @NonNull
    @Override
    public String toString() {
        return value;
    }
}
