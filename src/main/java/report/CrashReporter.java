package report;

import androidx.annotation.NonNull;

/**
 * Sends crash events as crash logs.
 */
public interface CrashReporter {

    /**
     * The event is never null; a reporter sends it as a crash log.
     */
    void report(@NonNull CrashEvent event);
}
