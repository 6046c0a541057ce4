/*
 * Sends log batches to the logging server on one worker thread and falls back to device storage
 * when a send fails with a retryable code. Batches enter a bounded queue through enqueue;
 * TransferThread takes each one, sends it if non-empty, and then either saves it along with
 * everything still queued, splits out breakpad crash items, or reports the outcome. After each
 * batch that is neither saved nor split, one stored batch is read back into the queue, so stored
 * batches are retried one at a time. A network listener enqueues an empty batch when connectivity
 * returns; that batch is never sent but wakes the worker so restoring resumes.
 */
package core;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;
import com.cynovio.android.logger.api.LoggingException;
import com.cynovio.android.logger.storage.LogStorageException;
import com.cynovio.android.logger.storage.LogStorageManager;

import androidx.annotation.WorkerThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;

import app.logconfig.LoggingRequest;
import app.logconfig.LoggingResponse;
import app.logconfig.LogResult;
import app.logconfig.LoggingService;

import network.NetworkInfo2;
import network.NetworkListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Class that sends log data to the server.
 *
 */
public class LogTransfer {

    @NonNull
    public static final String TAG = "LogTransfer";

    /**
     * Bound on pending batches; enqueue blocks at this size, while restoreBatch and
     * enqueueEmptyBatch give up instead.
     */
    public static final int MAX_QUEUE = 2048;

    @NonNull public final BlockingQueue<LogBatch> queue;
    @NonNull public final Context context;
    @NonNull public final URL url;
    /**
     * Key under which batches are pushed, popped and removed in LogStorageManager.
     */
    @NonNull public final String storageKey;

    @Nullable public TransferThread sender;
    @Nullable public TransferCallbacks listener;
    @Nullable public NetworkListener networkCallback;

    public LogTransfer(@NonNull Context context, @NonNull String url, @NonNull String storageKey)
            throws MalformedURLException {
        this(context, new URL(url), storageKey);
    }

    public LogTransfer(@NonNull Context context, @NonNull URL url, @NonNull String storageKey) {
        // Keeps the application context, so the transfer does not hold on to the caller's context.
        this.context = context.getApplicationContext();
        this.url = url;
        this.storageKey = storageKey;

        queue = new LinkedBlockingDeque<>(MAX_QUEUE);
    }

    public void start() {
        startWorker();
        registerNetworkCallback();
    }

    public void setListener(@Nullable TransferCallbacks listener) {
        this.listener = listener;
    }

    public void enqueue(@NonNull List<LogData> list)
            throws InterruptedException {
        queue.put(new LogBatch(list));
    }

    @VisibleForTesting
    public void enqueueEmptyBatch() {
        // Only one wake-up batch is needed; when batches are already queued, they wake the worker
        // anyway.
        if (!queue.isEmpty()) {
            return;
        }
        queue.offer(new LogBatch());
    }

    /**
     * Does nothing while a sender exists; after stopWorker clears it, the next call starts a new
     * thread.
     */
    public final void startWorker() {
        synchronized (this) {
            if (sender == null) {
                sender = new TransferThread();
                sender.start();
            }
        }
    }

    public final void registerNetworkCallback() {
        synchronized (this) {
            // Register the listener to detect network status changes.
            networkCallback = new NetworkListener() {
                @Override
                public void onChanged(NetworkInfo info) {
                    // A null info counts as disconnected and is ignored.
                    boolean isConnected = (info != null && info.isConnected());
                    if (isConnected) {
                        enqueueEmptyBatch();
                    }
                }
            };
            NetworkInfo2.register(context, networkCallback);
        }
    }

    public void stop() {
        stopWorker();
        unregisterNetworkCallback();
    }

    public final void stopWorker() {
        synchronized (this) {
            TransferThread sender = this.sender;
            if (sender != null) {
                sender.cancel();
                this.sender = null;
            }
        }
    }

    public final void unregisterNetworkCallback() {
        synchronized (this) {
            // Release the listener to detect network status changes.
            NetworkListener networkCallback = this.networkCallback;
            if (networkCallback != null) {
                NetworkInfo2.unregister(context, networkCallback);
            }
        }
    }

    public final void notifySaved(@NonNull List<LogData> list) {
        TransferCallbacks listener = this.listener;
        if (listener != null) {
            listener.onSaved(list);
        }
    }

    public final void notifyDispatched(@NonNull List<LogData> list) {
        TransferCallbacks listener = this.listener;
        if (listener != null) {
            listener.onSent(list);
        }
    }

    public final void notifyError(@NonNull List<LogData> list, @NonNull Exception error) {
        TransferCallbacks listener = this.listener;
        if (listener != null) {
            listener.onError(list, error);
        }
    }

    /**
     * Class that sends log batches in queue to the server.
     */
    public class TransferThread extends Thread {

        /**
         * Used only for the short wait between batches, which an interrupt cuts off.
         */
        public final Object lock = new Object();

        public TransferThread() {
        }

        public void cancel() {
            interrupt();
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until a batch arrives; an interrupt from cancel throws here or in a
                    // later blocking call and ends the loop through the outer catch.
                    LogBatch batch = queue.take();

                    LoggingResponse response = null;
                    LoggingException error = null;
                    boolean doSave = false;
                    boolean seperateBatch = false;
                    try {
                        // Empty batches, such as the one enqueued on reconnect, skip sending and
                        // fall through with no response and no error.
                        if (!batch.isEmpty()) {
                            response = sendBatch(batch);
                        }
                    } catch (LoggingException e) {
                        error = e;

                        // Codes 1 to 3, and 4 without a crash log, keep the batch in storage for a retry.
                        int resultCode = e.getResult().getCode();
                        // Any other code leaves both flags false, so the batch is removed from
                        // storage and reported as an error below.
                        switch (resultCode) {
                            case 1:
                                doSave = true;
                                break;
                            case 2:
                                doSave = true;
                                break;
                            case 3:
                                doSave = true;
                                break;
                            case 4:
                                if (hasCrash(batch)) {
                                    seperateBatch = true;
                                    break;
                                }
                                doSave = true;
                                break;
                        }
                    }

                    // Once one batch fails this way, every batch still queued is moved to storage
                    // too and restoreBatch is skipped, so nothing is retried until a new batch
                    // arrives.
                    if (doSave) {
                        saveBatch(batch);
                        flushQueue();
                        continue;
                    }

                    // Every batch not saved above is removed from storage under this key, which
                    // covers batches that restoreBatch brought back.
                    removeBatch(batch);
                    // Example: a batch with two normal logs and one breakpad crash log that fails
                    // with code 4 stores the two normal logs and reports the crash log through
                    // notifyError without saving it.
                    if (seperateBatch) {
                        LogBatch logBatch = new LogBatch();
                        LogBatch crashBatch = new LogBatch();

                        for (LogData item : batch) {
                            if (isBreakpadCrash(item)) {
                                crashBatch.add(item);
                            } else {
                                logBatch.add(item);
                            }
                        }

                        saveBatch(logBatch);
                        // As on the save path, the rest of the queue is stored and restoreBatch is
                        // skipped.
                        flushQueue();

                        if (!crashBatch.isEmpty()) {
                            notifyError(crashBatch, error);
                        }

                        continue;
                    }

                    if (response != null) {
                        handleResponse(response, batch);
                    }
                    // Reached for a failed send whose code neither saves nor splits the batch.
                    if (error != null) {
                        notifyError(batch, error);
                    }

                    // Pulls at most one stored batch back per pass, so a backlog in storage drains
                    // one batch per pass for as long as sends do not trigger a save.
                    restoreBatch();
                    synchronized (lock) {
                        lock.wait(10);
                    }
                }
            } catch (InterruptedException e) {
                // Terminate the threads on shutdown.
            }
        }

        /**
         * Handles the response for the log batch.
         * @param response Response for a log batch to handle.
         * @param batch Target log batch.
         */
        public final void handleResponse(@NonNull LoggingResponse response, @NonNull LogBatch batch) {
            // If two items share a transaction ID, the later one wins in the map and the earlier
            // one gets no callback.
            if (response.isSuccessful()) {
                Map<String, LogData> logDataMap = new HashMap<>();
                for (LogData item: batch) {
                    logDataMap.put(item.getTransactionId(), item);
                }

                List<LogResult> resultList = response.getResults();
                // With no per-item results nothing is reported at all, not even an empty dispatch.
                if (resultList == null) {
                    return;
                }

                List<LogData> list = new ArrayList<>();

                for (LogResult result : resultList) {
                    String transactionId = result.getExtra("transactionID");
                    // Results without a transaction ID, or with one not in this batch, are
                    // skipped, so their items get no callback.
                    if (TextUtils.isEmpty(transactionId)) {
                        continue;
                    }

                    LogData item = logDataMap.get(transactionId);
                    if (item == null) {
                        continue;
                    }

                    if (result.isSuccessful()) {
                        list.add(item);
                    } else {
                        // Each rejected item gets its own error callback built from its result's
                        // code and message.
                        notifyError(Collections.singletonList(item), new LoggingException(result.getCode(), result.getMessage()));
                    }

                }

                // Called even when the list is empty, such as when every result failed.
                notifyDispatched(list);
            } else {
                // A failed response reports the whole batch with the response's code and message;
                // it is not saved for retry.
                notifyError(batch, new LoggingException(response.getResultCode(), response.getResultMessage()));
            }
        }
    }

    // Below methods run on worker thread.

    /**
     * Wraps log batches into an API request and send to the logging server.
     *
     * @param batch Log batch to send.
     * @return Response.
     */
    @WorkerThread
    @NonNull
    public final LoggingResponse sendBatch(@NonNull LogBatch batch)
            throws LoggingException, InterruptedException {

        // Every item's create time is overwritten with the send time, again on each retry of a
        // restored batch.
        batch.stampCreateTime(System.currentTimeMillis());

        LoggingRequest request = LoggingRequest.builder(url)
                .addAllData(batch)
                .build();
        return LoggingService.getInstance().send(request);
    }

    /**
     * Reads a batch from storage.
     * @return Log batch.
     */
    @WorkerThread
    @Nullable
    public final LogBatch readStoredBatch() throws InterruptedException {
        // Storage errors are printed and yield null, which restoreBatch treats as nothing stored.
        try {
            return LogStorageManager.getInstance().popBlocking(context, storageKey);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Persists the log batches in the storage and notify the result.
     *
     * @param batch Log batch to persist.
     */
    @WorkerThread
    public final void saveBatch(@NonNull LogBatch batch) throws InterruptedException {
        // Empty batches, such as reconnect wake-ups flushed from the queue, are neither stored nor
        // reported.
        if (batch.isEmpty()) {
            return;
        }
        try {
            LogStorageManager.getInstance().pushBlocking(context, storageKey, batch);
            // A successful push is reported as saved; a storage failure is reported as an error
            // for the whole batch.
            notifySaved(batch);
        } catch (LogStorageException e) {
            notifyError(batch, e);
        }
    }

    /**
     * Removes a batch from storage.
     *
     * @param batch Log batch to remove.
     */
    @WorkerThread
    public final void removeBatch(@NonNull LogBatch batch) throws InterruptedException {
        try {
            LogStorageManager.getInstance().removeBlocking(context, storageKey, batch);
        } catch (LogStorageException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a stored log batch and puts it in the queue.
     */
    @WorkerThread
    public final void restoreBatch() throws InterruptedException {
        LogBatch batch = readStoredBatch();
        if (batch != null) {
            // offer does not block; if the queue is full, the read batch is not queued.
            queue.offer(batch);
        }
    }

    /**
     * Flushes the queue and saves the log batches in the internal storage.
     */
    @WorkerThread
    public final void flushQueue() throws InterruptedException {
        // Polls rather than takes, so it returns as soon as the queue is empty instead of waiting.
        while (!queue.isEmpty()) {
            LogBatch batch = queue.poll();
            if (batch != null) {
                saveBatch(batch);
            }
        }
    }

    public static boolean isBreakpadCrash(@NonNull LogData item) {
        String logType = item.getLogType();
        Object symMethod = item.get("SymMethod");
        // Both fields are null-checked first, so an item missing either one is not a breakpad
        // crash.
        if (logType != null
                && symMethod != null
                && logType.equals("CRASH")
                && symMethod.equals("breakpad")) {
            return true;
        }

        return false;
    }

    public static boolean hasCrash(@NonNull LogBatch batch) {
        for (LogData item : batch) {
            if (isBreakpadCrash(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A class that defines a callback that notifies log transfer results.
     */
    public interface TransferCallbacks {
        /**
         * Raised from handleResponse with the items the server accepted.
         */
        void onSent(@NonNull List<LogData> list);
        /**
         * Raised after a batch is pushed to storage.
         */
        void onSaved(@NonNull List<LogData> list);
        /**
         * Raised for send failures, per-item rejections, storage push failures and crash items
         * split from a code 4 batch.
         */
        void onError(@NonNull List<LogData> list, @NonNull Exception error);
    }
}
