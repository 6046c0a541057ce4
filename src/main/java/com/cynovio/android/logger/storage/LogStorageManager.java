/*
 * Keeps one LogStorage per app key in a concurrent map and sends the pop, push and remove
 * operations for all keys through a single-thread executor, so they run one at a time in
 * submission order. The async variants report through callbacks that run on the executor thread.
 * The blocking variants submit the same work, wait on its Future and wrap any failure in
 * LogStorageException. The first access for a key runs LogMigrationRunner.runMigration and then
 * creates a FileLogStorage in that key's directory under the app's files dir.
 */
package com.cynovio.android.logger.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import core.LogBatch;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import log.migration.LogMigrationRunner;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs the log storage operations of each app key on a single thread.
 */
public final class LogStorageManager {

    /**
     * Receives either a batch, which is null when the storage is empty, with a null error, or a
     * null batch with the exception that was thrown.
     */
    public interface ResultCallback {
        void onResult(@Nullable LogBatch logBatch, @Nullable Exception error);
    }

    public interface DeleteCallback {
        void onDeleted(boolean success);
    }

    /**
     * A null error signals that the push succeeded.
     */
    public interface ErrorCallback {
        void onError(@Nullable Exception error);
    }

    /**
     * The nested holder class creates INSTANCE when it is first accessed, and JVM class
     * initialisation guarantees this happens once even under concurrent calls.
     */
    public static class InstanceHolder {

        public static final LogStorageManager INSTANCE = new LogStorageManager();

        public static LogStorageManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Example: files dir "/data/files" and app key "k" give "/data/files/cynovio/logger/k".
     */
    public final static String DIRECTORY_FORMAT = "%1$s/cynovio/logger/%2$s";

    /**
     * ConcurrentHashMap rejects null keys, so containsKey and get throw NullPointerException for a
     * null appKey.
     */
    @NonNull
    public final Map<String, LogStorage> mStorages = new ConcurrentHashMap<>();

    @NonNull
    public final ExecutorService mExecutor;

    /**
     * Constructor
     */
    public LogStorageManager() {
        super();

        // One worker thread serves every app key, so a slow operation for one key delays the
        // operations queued for all others.
        mExecutor = Executors.newSingleThreadExecutor();
    }

    @NonNull
    public static LogStorageManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns the storage directory of the app key.
     */
    @NonNull
    public static String getDirectoryPath(@NonNull Context context, @NonNull String appKey) {
        return String.format(DIRECTORY_FORMAT,
                context.getFilesDir().getAbsolutePath(), appKey);
    }

    /**
     * Returns the cached storage of the app key, migrating and creating it on first use.
     */
    @NonNull
    @WorkerThread
    public final synchronized LogStorage getOrCreateStorage(@NonNull Context context, @NonNull String appKey) {
        // Get cached storage.
        LogStorage storage = null;
        // The method is synchronized, so the check-create-put sequence runs once per key even when
        // called from outside the executor.
        if (mStorages.containsKey(appKey)) {
            storage = mStorages.get(appKey);
        }

        if (storage == null) {
            // Runs before the storage is built, because the FileLogStorage constructor lists the
            // directory only once; anything placed there afterwards is not in its queue. If this
            // throws, nothing is cached and the next call retries.
            LogMigrationRunner.runMigration(context, appKey);

            // Create new LogStorage.
            storage = new FileLogStorage(getDirectoryPath(context, appKey));
            mStorages.put(appKey, storage);
        }

        return storage;
    }

    public void popAsync(@NonNull final Context context,
                         @NonNull final String appKey,
                         @NonNull final ResultCallback callback) {
        // The callback runs on the executor thread; while it runs, every queued storage operation
        // waits.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    LogBatch logBatch = getOrCreateStorage(context, appKey).pop();
                    // Sits inside the try, so an exception thrown by the callback itself is caught
                    // and delivered as a second onResult call with a null batch.
                    callback.onResult(logBatch, null);

                } catch (Exception e) {
                    callback.onResult(null, e);
                }
            }
        });
    }

    public void removeAsync(@NonNull final Context context,
                         @NonNull final String appKey,
                         @NonNull final LogBatch logBatch,
                         @NonNull final DeleteCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // There is no try here: if the storage lookup or remove throws, the task ends and
                // the callback is never called.
                boolean result = getOrCreateStorage(context, appKey).remove(logBatch);
                callback.onDeleted(result);
            }
        });
    }

    public void pushAsync(@NonNull final Context context,
                          @NonNull final String appKey,
                          @NonNull final LogBatch logBatch,
                          @NonNull final ErrorCallback callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    getOrCreateStorage(context, appKey).push(logBatch);
                    callback.onError(null);
                } catch (Exception e) {
                    callback.onError(e);
                }
            }
        });
    }

    @WorkerThread
    public boolean removeBlocking(@NonNull final Context context,
                                  @NonNull final String appKey,
                                  @NonNull final LogBatch logBatch) throws InterruptedException, LogStorageException {
        // A RuntimeException thrown in this Callable reaches the caller as an ExecutionException
        // from get.
        Future<Boolean> result = mExecutor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return getOrCreateStorage(context, appKey).remove(logBatch);
            }
        });

        try {
            // Blocks until the task finishes. Calling this from a callback, which runs on the
            // single executor thread, would wait forever, since that thread cannot reach the
            // queued task.
            return result.get();
        } catch (ExecutionException e) {
            // Passes the ExecutionException itself, whose getCause() holds the exception the
            // storage threw.
            throw new LogStorageException(e);
        }
    }

    @WorkerThread
    public void pushBlocking(@NonNull final Context context,
                             @NonNull final String appKey,
                             @NonNull final LogBatch logBatch) throws InterruptedException, LogStorageException {
        Future<Void> result = mExecutor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getOrCreateStorage(context, appKey).push(logBatch);
                return null;
            }
        });

        try {
            result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

    @WorkerThread
    @Nullable
    public LogBatch popBlocking(@NonNull final Context context,
                                @NonNull final String appKey) throws InterruptedException, LogStorageException {
        Future<LogBatch> result = mExecutor.submit(new Callable<LogBatch>() {
            @Override
            public LogBatch call() throws Exception {
                return getOrCreateStorage(context, appKey).pop();
            }
        });

        try {
            // If the wait is interrupted, InterruptedException propagates, but the task stays
            // queued and still runs later.
            return result.get();
        } catch (ExecutionException e) {
            throw new LogStorageException(e);
        }
    }

}
