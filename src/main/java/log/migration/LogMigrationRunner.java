/*
 * Runs log migration from a worker thread: it calls Preconditions.checkBackgroundThread, then runs
 * a FileLogMigrator built from the context and log directory name.
 */
package log.migration;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.WorkerThread;

import app.util2.Preconditions;

/**
 * The class for run log migration.
 *
 */
public class LogMigrationRunner {
    @WorkerThread
    public static void runMigration(@NonNull Context context, @NonNull String logDirectoryName) {
        Preconditions.checkBackgroundThread();
        LogMigrator migrator = new FileLogMigrator(context, logDirectoryName);
        migrator.migrate();
    }
}
