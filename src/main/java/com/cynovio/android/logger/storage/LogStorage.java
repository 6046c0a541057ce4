package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import core.LogBatch;

import androidx.annotation.Nullable;

/**
 * Storage of log batches.
 */
public interface LogStorage {

    /**
     * Takes the oldest stored batch.
     *
     * @return the batch, or null if none is stored
     */
    @Nullable
    LogBatch pop() throws Exception;

    /**
     * Deletes the stored batch.
     *
     * @param logBatch batch to delete
     */
    boolean remove(@NonNull LogBatch logBatch);

    /**
     * Stores the batch.
     *
     * @param logBatch batch to store
     */
    void push(@NonNull LogBatch logBatch) throws Exception;

    /**
     * Number of stored entries; the counting unit depends on the implementation.
     */
    int size();

}
