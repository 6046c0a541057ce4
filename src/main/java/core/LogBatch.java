package core;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Log set to send as API.
 * This is a collection of logs to be transferred to the server in batches and is a class that implements
 * a list of {@link LogData}.
 *
 */
public class LogBatch extends AbstractList<LogData> {

    public final UUID id;
    public final List<LogData> logs;
    /**
     * Shared by all batches so that IDs made in the same millisecond still differ.
     */
    public static final AtomicLong idCounter = new AtomicLong();

    /**
     * Create a new log batch.
     */
    public LogBatch() {
        this(new ArrayList<>());
    }

    /**
     * Create a new log batch.
     *
     * @param list List of logs.
     */
    public LogBatch(@NonNull List<LogData> list) {
        this(newId(), list);
    }

    /**
     * Create a new log batch.
     *
     * @param id LogBatch ID.
     * @param list List of logs.
     */
    public LogBatch(@NonNull UUID id, @NonNull List<LogData> list) {
        // The list is copied, so later changes to the caller's list do not change the batch.
        logs = new ArrayList<>(list);
        this.id = id;
    }

    @Override
    public LogData get(int location) {
        return logs.get(location);
    }

    @Override
    public int size() {
        return logs.size();
    }

    /**
     * Sets the same create time on every log, overwriting any earlier value.
     */
    public void stampCreateTime(long currentTime) {
        for (LogData item : logs) {
            item.setCreateTime(currentTime);
        }
    }

    @Override
    public boolean add(LogData l) {
        return logs.add(l);
    }

    /**
     * Return batch ID.
     *
     * @return ID.
     */
    @NonNull
    public UUID getId() {
        return id;
    }

    public static UUID newId() {
        // The high bits hold the current time in milliseconds and the low bits a counter that only
        // increases. For example, a time of 1000 with counter 5 gives UUID(1000, 5).
        return new UUID(System.currentTimeMillis(), idCounter.getAndIncrement());
    }
}
