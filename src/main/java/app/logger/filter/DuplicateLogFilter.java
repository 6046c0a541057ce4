/*
 * Matches repeats of a log seen within a recent time window. Each passing log is recorded as a
 * LogFingerprint in a list kept sorted by creation time. On every call, fingerprints older than
 * windowMillis before now are pruned from the front, and a log whose hash equals any remaining
 * fingerprint is reported as RESULT_MATCH. The list holds at most maxEntries fingerprints. A
 * disabled filter, or a log missing its type, level or body or having a zero create time, always
 * passes.
 */
package app.logger.filter;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import core.LogLevel;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DuplicateLogFilter extends LogFilter2 {
    public static final String DUPLICATE_FILTER_NAME = "DuplicateLogFilter";

    public static final int DEFAULT_MAX_ENTRIES = 2048;
    public static final long DEFAULT_WINDOW_MILLIS = 2000L;

    public final int maxEntries;
    /**
     * Sorted ascending by createTime; the pruning loop relies on this order to stop at the first
     * fresh entry.
     */
    public final List<LogFingerprint> recentEntries = new ArrayList<>();

    public long windowMillis;

    public DuplicateLogFilter(int maxEntries, long windowMillis, boolean enabled) {
        super(DUPLICATE_FILTER_NAME, enabled);
        this.maxEntries = maxEntries;
        this.windowMillis = windowMillis;
    }

    public DuplicateLogFilter(long windowMillis, boolean enabled) {
        this(DEFAULT_MAX_ENTRIES, windowMillis, enabled);
    }

    public DuplicateLogFilter(boolean enabled) {
        this(DEFAULT_MAX_ENTRIES, DEFAULT_WINDOW_MILLIS, enabled);
    }

    @Override
    public int filter(@NonNull LogData logData) {
        if (!isEnabled()) {
            return RESULT_PASS;
        }

        String type = logData.getLogType();
        LogLevel level = logData.getLogLevel();
        String message = logData.getBody();
        long createTime = logData.getCreateTime();

        if (type == null || level == null || message == null || createTime == 0L) {
            return RESULT_PASS;
        }

        long currentTime = System.currentTimeMillis();

        Iterator<LogFingerprint> iterator = recentEntries.iterator();
        while (iterator.hasNext()) {
            LogFingerprint fingerprint = iterator.next();
            // Worked example: with now at 10000 and windowMillis at 2000, entries created before
            // 8000 are removed. The loop stops at the first entry at or after 8000, since every
            // later one is newer. The cutoff uses the wall clock, not the incoming log's create
            // time.
            if (fingerprint.getCreateTime() < currentTime - windowMillis) {
                iterator.remove();
            } else {
                break;
            }
        }

        LogFingerprint fingerprint;
        try {
            fingerprint = new LogFingerprint(type, level, message, createTime);
        } catch (NoSuchAlgorithmException e) {
            return RESULT_PASS;
        }

        // contains relies on LogFingerprint.equals, which compares only the hash, so identical
        // content with a different create time still matches. Matched logs are not recorded, so
        // they do not extend the window.
        if (recentEntries.contains(fingerprint)) {
            return RESULT_MATCH;
        }

        // Because the list is sorted, index 0 holds the earliest create time, and that entry is
        // the one evicted when the list is full.
        if (recentEntries.size() >= maxEntries) {
            recentEntries.remove(0);
        }

        recentEntries.add(fingerprint);

        // Re-sorting after the append restores the order when logs arrive out of createTime order.
        Collections.sort(recentEntries, new Comparator<LogFingerprint>() {
            @Override
            public int compare(LogFingerprint o1, LogFingerprint o2) {
                return o1.compareTo(o2);
            }
        });

        return RESULT_PASS;
    }

    public long getWindowMillis() {
        return windowMillis;
    }

    public void setWindowMillis(long windowMillis) {
        this.windowMillis = windowMillis;
    }

    @Override
    public String toString() {
        return recentEntries.toString();
    }
}
