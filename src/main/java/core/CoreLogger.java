/*
 * Accepts log items from the caller, passes them through a LogReceiver that enriches, filters and
 * batches them on its worker thread, and hands each surviving batch to a LogTransfer that sends or
 * stores it. The inner classes are the glue: ReceiverForwarder moves receiver batches into the
 * transfer queue and reports filtered ones, MetadataEnricher fills default fields, and
 * TransferCallbackForwarder turns transfer outcomes into listener events. Every listener event is
 * posted to one single-thread executor, so callbacks arrive in the order they were raised and not
 * on the receiver or transfer threads. Items logged before start wait in the receiver queue until
 * start runs its worker.
 */
package core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import androidx.annotation.Nullable;

import app.logconfig.LoggingUrlFactory;
import app.logger.filter.LogFilter2;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cynovio.core.ServiceZone;

import metadata.LogEnricher;

/**
 * This class collects the log and send to the server.
 *
 */
public class CoreLogger {

    public static final String TAG = "CoreLogger";

    /**
     * Log type given by MetadataEnricher to items that have none.
     */
    public static final String DEFAULT_LOG_TYPE = "DEFAULT";

    public static final String LOG_SOURCE = "cynovio-sdk";

    public final Environment2 config;

    public final LogReceiver receiver;
    public final LogTransfer transfer;
    public final ExecutorService executor;

    public final String projectName;
    public final String projectVersion;

    /**
     * Read on the executor thread when each notification runs, not when it is posted, so changing
     * or clearing it also affects notifications already queued.
     */
    @Nullable public LoggerListener2 listener;

    /**
     * Builds the endpoint from the app key and service zone; projectName also becomes the
     * transfer's storage key, so loggers with the same project name use the same key.
     */
    public CoreLogger(@NonNull Context context, @NonNull String appKey, @NonNull ServiceZone zone,
               @NonNull Environment2 config, @NonNull String projectName, @NonNull String projectVersion)
            throws MalformedURLException {

        this(config, projectName, projectVersion,
                new LogReceiver(), new LogTransfer(context, LoggingUrlFactory.buildUrl(appKey, zone, config),
                        projectName));
    }

    /**
     * Uses a caller-supplied base URL with the log path appended instead of one built from an app
     * key; a malformed result makes the constructor throw MalformedURLException.
     */
    public CoreLogger(@NonNull Context context, @NonNull String rawUrl, @NonNull Environment2 config,
               @NonNull String projectName, @NonNull String projectVersion) throws MalformedURLException
    {
        this(config, projectName, projectVersion,
                new LogReceiver(), new LogTransfer(context, LoggingUrlFactory.appendLogPath(rawUrl, config),
                        projectName));
    }

    public CoreLogger(
            @NonNull Environment2 config, @NonNull String projectName, @NonNull String projectVersion,
            @NonNull LogReceiver receiver,@NonNull LogTransfer transfer) {
        this.config = config;
        this.projectName = projectName;
        this.projectVersion = projectVersion;

        this.receiver = receiver;
        // The default enricher is registered here, ahead of any enricher added through
        // addEnricher, so those later enrichers see the defaults it fills in.
        this.receiver.setBatchListener(new ReceiverForwarder());
        this.receiver.addEnricher(new MetadataEnricher());

        this.transfer = transfer;
        this.transfer.setListener(new TransferCallbackForwarder());

        executor = Executors.newSingleThreadExecutor();
    }

    public void start() {
        receiver.start();
        transfer.start();
    }

    public void log(@NonNull LogData item) {
        // enqueue does not block; once the receiver holds 2048 items, the item is dropped with
        // only this warning and no listener callback.
        if (!receiver.enqueue(item)) {
            Logger3.warn(TAG, "Receiver queue is full.");
        }
    }

    public void setListener(@Nullable LoggerListener2 listener) {
        this.listener = listener;
    }

    public void addFilter(@NonNull LogFilter2 filter) {
        receiver.addFilter(filter);
    }

    public void addEnricher(@NonNull LogEnricher enricher) {
        receiver.addEnricher(enricher);
    }

    public void stop() {
        receiver.stop();
        transfer.stop();
    }

    /**
     * Called on the transfer thread; the per-item loop runs on the executor so listener work does
     * not hold up sending, with one listener call per item.
     */
    public final void notifyDispatched(@NonNull final List<LogData> list) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData item : list) {
                    if (listener != null) {
                        listener.onDispatched(item);
                    }
                }
            }
        });
    }

    public final void notifyTransferred(@NonNull final List<LogData> list) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData item : list) {
                    if (listener != null) {
                        listener.onTransferred(item);
                    }
                }
            }
        });
    }

    /**
     * Reached from the receiver worker with the items one filter took out; the filter is passed on
     * so the listener knows which one removed them.
     */
    public final void notifyFiltered(@NonNull final List<LogData> list, @NonNull final LogFilter2 result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData item : list) {
                    if (listener != null) {
                        listener.onFiltered(item, result);
                    }
                }
            }
        });
    }

    public final void notifyFailed(@NonNull final List<LogData> list, @NonNull final Exception error) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (LogData item : list) {
                    if (listener != null) {
                        listener.onFailed(item, error);
                    }
                }
            }
        });
    }

    public interface LoggerListener2 {
        void onTransferred(@NonNull LogData item);
        void onFiltered(@NonNull LogData item, @NonNull LogFilter2 result);
        void onDispatched(@NonNull LogData item);
        void onFailed(@NonNull LogData item, @NonNull Exception error);
    }

    /**
     * Forwards receiver batches to the transfer and filtered batches to the {@link LoggerListener2}.
     */
    public class ReceiverForwarder implements LogReceiver.BatchListener {

        public ReceiverForwarder() {
        }

        @Override
        public void onBatch(@NonNull List<LogData> list) {
            try {
                // put blocks this receiver worker while the transfer queue holds 2048 batches,
                // which also stalls enriching and filtering of new items.
                transfer.enqueue(list);
            } catch (InterruptedException e) {
                // An interrupt, as when the receiver is stopped while blocked here, reports the
                // whole batch as failed instead of sending it.
                notifyFailed(list, e);
            }
        }

        @Override
        public void onFilteredBatch(@NonNull List<LogData> list, @NonNull LogFilter2 filter) {
            notifyFiltered(list, filter);
        }
    }

    /**
     * Class implementing the {@link LogEnricher} interface for setting LogData's default metadata.
     */
    public class MetadataEnricher implements LogEnricher {

        public MetadataEnricher() {
        }

        @Override
        public Map<String, Object> buildMetadata(@NonNull LogData item) {
            // Only absent fields are set, so values the caller put on the item win; the receiver
            // merges the returned map into the item.
            Map<String, Object> metaMap = new HashMap<>();

            if (item.getProjectName() == null) {
                metaMap.put("projectName", projectName);
            }
            if (item.getProjectVersion() == null) {
                metaMap.put("projectVersion", projectVersion);
            }
            if (item.getLogType() == null) {
                metaMap.put("logType", DEFAULT_LOG_TYPE);
            }
            if (item.getLogVersion() == null) {
                metaMap.put("logVersion", config.getLogVersion());
            }
            if (item.getLogSource() == null) {
                metaMap.put("logSource", LOG_SOURCE);
            }
            // Zero counts as unset here, although LogTransfer.sendBatch later overwrites every
            // item's create time with the time of sending.
            if (item.getCreateTime() == 0) {
                metaMap.put("createTime", System.currentTimeMillis());
            }
            // A fresh random ID per item; LogTransfer matches per-item server results back to
            // items by transaction ID.
            if (item.getTransactionId() == null) {
                metaMap.put("transactionID", UUID.randomUUID().toString());
            }
            return metaMap;
        }
    }

    /**
     * A class that defines a callback that notifies log transfer results.
     */
    public class TransferCallbackForwarder implements LogTransfer.TransferCallbacks {

        public TransferCallbackForwarder() {
        }

        @Override
        public void onSent(@NonNull List<LogData> list) {
            // The transfer's sent event is reported to the listener as dispatched.
            notifyDispatched(list);
        }

        @Override
        public void onSaved(@NonNull List<LogData> list) {
            // The transfer's saved event, raised when a batch is pushed to storage, is reported as
            // transferred.
            notifyTransferred(list);
        }

        @Override
        public void onError(@NonNull List<LogData> list, @NonNull Exception error) {
            notifyFailed(list, error);
        }
    }
}
