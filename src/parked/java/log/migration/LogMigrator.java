package log.migration;

import annotation.BackgroundThread;

/**
 * Defines an interface for log migration.
 *
 */
public interface LogMigrator {
    /**
     * Migrates log files.
     * Must be called on a background thread.
     */
    @BackgroundThread
    void migrate();
}
