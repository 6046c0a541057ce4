package indicator;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import core.LogLevel;
import eventlog.EventLogger;

/** Reports that an SDK module is in use, as one internal log naming it. */
public class IndicatorStore {
    /**
     * Synchronized, so two threads registering one module still report it once. The set only grows
     * for the life of the process.
     */
    private static final Set<String> registered = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Sends on every call; only register() skips repeats.
     */
    public static void report(@NonNull Context context, @NonNull String module) {
        EventLogger.getInstance(context).log("INDICATOR", LogLevel.INFO, module, null);
    }

    /** Reports a module once: later registrations of it send nothing. */
    public static void register(@NonNull Context context, @NonNull String module) {
        if (registered.add(module)) {
            report(context, module);
        }
    }
}
