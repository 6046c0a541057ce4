package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * File holding serialized log data.
 */
class LogFile extends ObjectsFile<LogData> {

    private static final long serialVersionUID = 1405924571445849579L;

    /**
     * Constructor
     */
    public LogFile(@NonNull String path) {
        super(path);
    }

    /**
     * Constructor
     */
    public LogFile(@NonNull File file) {
        // Only the absolute path is kept, so a relative file is resolved against the current
        // directory at construction.
        super(file.getAbsolutePath());
    }

    /**
     * Reads the logs stored in this file.
     *
     * @return the stored logs
     */
    @NonNull
    public List<LogData> readLogs() throws IOException, ClassNotFoundException {
        // After the first read, the cached list is returned, so later changes to the file made
        // outside this object are not seen.
        return getObjects();
    }

    /**
     * Writes the given logs to this file.
     *
     * @param logs   logs to write
     * @param append whether to append to the existing content
     */
    public void writeLogs(@NonNull List<LogData> logs, boolean append) throws IOException, ClassNotFoundException {
        // Appending extends the cached list; without append, the cache is replaced by these logs.
        save(logs, append);
    }

}
