package core;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import androidx.annotation.Nullable;

import app.logger.filter.LogFilter2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingDeque;

import metadata.LogEnricher;

/**
 * Class that receives log items and sends back to callback on batch.
 *
 */
public class LogReceiver {

    public static final int CAPACITY = 2048;

    /**
     * Bounded to 2048 entries, so enqueue returns false when full instead of blocking.
     */
    public final BlockingQueue<LogData> queue = new LinkedBlockingDeque<>(CAPACITY);
    public final List<LogFilter2> filters = new CopyOnWriteArrayList<>();
    public final List<LogEnricher> enrichers = new CopyOnWriteArrayList<>();

    @Nullable public BatchListener batchListener;
    @Nullable public WorkerThread worker;

    /**
     * Starts the receiver.
     */
    public void start() {
        startWorker();
    }

    /**
     * Sets the listener for callback receiving batches.
     *
     * @param listener A listener to set.
     */
    public void setBatchListener(@Nullable BatchListener listener) {
        batchListener = listener;
    }

    /**
     * Adds a filter to the receiver.
     *
     * @param filter A filter to add.
     */
    public void addFilter(@NonNull LogFilter2 filter) {
        filters.add(filter);
    }

    /**
     * Adds an enricher to the receiver.
     *
     * @param enricher An enricher to add.
     */
    public void addEnricher(@NonNull LogEnricher enricher) {
        enrichers.add(enricher);
    }

    /**
     * Adds the log item to the queue.
     * @param item A log item to enqueue.
     * @return true if added, false if the queue is full.
     */
    public boolean enqueue(@NonNull LogData item) {
        return queue.offer(item);
    }

    /**
     * Starts the worker.
     */
    public final void startWorker() {
        synchronized (this) {
            if (worker == null) {
                worker = new WorkerThread();
                worker.start();
            }
        }
    }

    /**
     * Stops the receiver.
     */
    public void stop() {
        stopWorker();
    }

    /**
     * Stops the worker.
     */
    public final void stopWorker() {
        synchronized (this) {
            WorkerThread worker = this.worker;
            if (worker != null) {
                worker.cancel();
                this.worker = null;
            }
        }
    }

    /**
     * Forwards the batch through the callback.
     */
    public final void notifyBatch(@NonNull List<LogData> list) {
        BatchListener batchListener = this.batchListener;
        if (batchListener != null) {
            batchListener.onBatch(list);
        }
    }

    /**
     * Forwards the logs removed by the filter through the callback.
     */
    public final void notifyFilteredBatch(@NonNull List<LogData> list, @NonNull LogFilter2 filter) {
        BatchListener batchListener = this.batchListener;
        if (batchListener != null) {
            batchListener.onFilteredBatch(list, filter);
        }
    }

    /**
     * Worker thread that receives the log item to generate a batch and calls it back.
     */
    public class WorkerThread extends Thread {

        public WorkerThread() {
        }

        public void cancel() {
            interrupt();
        }

        @Override
        public void run() {
            // The loop keeps going after an interrupt until the queue is empty. drainQueue
            // only waits on take() when the queue is empty.
            while (!Thread.currentThread().isInterrupted() || !queue.isEmpty()) {
                try {
                    List<LogData> list = drainQueue();
                    for (LogEnricher enricher : enrichers) {
                        for (LogData item : list) {
                            // The enricher receives a copy, so it can only add fields through the
                            // returned map.
                            item.putAll(enricher.buildMetadata(new LogData(item)));
                        }
                    }

                    // Filters work on a copy, so removing items leaves the drained list itself
                    // unchanged.
                    List<LogData> decoyList = new ArrayList<>(list);
                    for (LogFilter2 filter : filters) {
                        if (filter.isEnabled()) {
                            List<LogData> toRemove = new ArrayList<>();
                            for (LogData item :  decoyList) {
                                // Each filter gets a copy of the item, so it cannot alter the log
                                // that will be sent.
                                int resultCode = filter.filter(new LogData(item));
                                // A result of 1 takes the log out of the batch.
                                if (1 == resultCode) {
                                    toRemove.add(item);
                                }
                            }
                            // Each filter reports only the items it removed itself. An item is
                            // reported once, by the first filter that removes it.
                            if (toRemove.size() > 0) {
                                decoyList.removeAll(toRemove);
                                notifyFilteredBatch(toRemove, filter);
                            }
                        }
                    }

                    // Nothing is sent when every item was filtered out.
                    if (decoyList.size() > 0) {
                        notifyBatch(decoyList);
                    }

                    // Short pause between batches
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    // Sets the flag again so the loop condition can see the interrupt.
                    Thread.currentThread().interrupt();
                }
            }
        }

        /**
         * Drains a queue to put all log items in a list.
         * This method returns only when all of the remaining log items are put in the list.
         *
         * @throws InterruptedException if interrupted while waiting.
         */
        @NonNull
        public final List<LogData> drainQueue() throws InterruptedException {
            List<LogData> list = new ArrayList<>();
            do {
                // Blocks until at least one item arrives, so the list returned is never empty.
                LogData item = queue.poll();
                if (item == null) {
                    // After a restart the previous worker may still drain the same queue, so
                    // the items already taken are returned rather than waited on.
                    if (!list.isEmpty()) {
                        break;
                    }
                    item = queue.take();
                }
                list.add(item);
            } while (!queue.isEmpty());
            return list;
        }
    }

    /**
     * Callback interface for when batches generated.
     */
    public interface BatchListener {
        void onBatch(@NonNull List<LogData> batch);
        void onFilteredBatch(@NonNull List<LogData> batch, @NonNull LogFilter2 filter);
    }
}
