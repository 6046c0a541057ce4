package log.migration;

import androidx.annotation.WorkerThread;

/**
 * Defines an interface for log migration.
 *
 */
public interface LogMigrator {
    /**
     * Migrates log files.
     * Must be called on a background thread.
     */
    @WorkerThread
    void migrate();
}
