package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.LogData;

import core.LogBatch;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.UUID;

/**
 * Log storage that keeps each batch in a file of the given directory.
 */
public class FileLogStorage implements LogStorage {

    public static final String EXTENSION = ".tlog";
    /**
     * 20 KiB: 1024 * 20 = 20480 bytes. A batch is merged into the last file only when both that
     * file and the batch are under this size.
     */
    public static final long MAX_FILE_SIZE = 1024 * 20;
    /**
     * When more files than this are queued, the oldest one is deleted on push.
     */
    public static final int MAX_FILE_COUNT = 100;

    @NonNull
    public final java.io.File mDirectory;

    @NonNull
    public final LogFileQueue mLogFiles;

    /**
     * Constructor
     */
    public FileLogStorage(@NonNull String directoryPath) {
        mDirectory = new java.io.File(directoryPath);

        if (!mDirectory.exists()) { // Directory not exists.
            if (!mDirectory.mkdirs()) {
                System.out.println("Failed to create log storage directory.");
            }
        }

        LogFileList files = new LogFileList(mDirectory, new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // The match ignores case, so files ending in ".TLOG" are also picked up.
                return name.toLowerCase().endsWith(EXTENSION);
            }
        });

        mLogFiles = new LogFileQueue(files);
    }

    /**
     * Takes the oldest log file and reads its batch.
     *
     * @return the batch, or null if no file is left
     */
    @Nullable
    @Override
    public synchronized LogBatch pop() throws Exception {
        LogFile file = mLogFiles.pollFirst();
        if (file != null && file.exists()) {
            // The extension is stripped to get the batch id, e.g. "abc.tlog" becomes "abc". A name
            // that is not a UUID is skipped by the catch below.
            String uuid = file.getName().replaceFirst("[.][^.]+$", "");

            try {
                // The file is taken out of the queue but not deleted; the caller deletes it later
                // through remove.
                return new LogBatch(UUID.fromString(uuid), file.readLogs());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Pop is failed.
        return mLogFiles.isEmpty() ? null : pop();
    }

    /**
     * Deletes the file of the batch.
     *
     * @param logBatch batch to delete
     */
    @Override
    public synchronized boolean remove(@NonNull LogBatch logBatch) {
        String filePath = getFilePath(logBatch.getId());
        LogFile file = new LogFile(filePath);

        return file.delete();
    }

    @Override
    public synchronized void push(@NonNull LogBatch logBatch) throws Exception {
        String filePath = getFilePath(logBatch.getId());
        LogFile file = new LogFile(filePath);

        // If a file for this batch id already exists, nothing is written and the file is only
        // queued.
        if (!file.exists()) {
            LogFile targetFile = mLogFiles.peekLast();

            // Merge to previous log file.
            if (targetFile != null
                    && targetFile.exists()
                    && targetFile.length() < MAX_FILE_SIZE
                    && estimateSize(logBatch) < MAX_FILE_SIZE) {
                // Merged logs go into the previous file under that file's id, so no file with this
                // batch's id is created or queued.
                targetFile.writeLogs(logBatch, true);
                return;
            } else {
                file.writeLogs(logBatch, false);
            }
        }

        mLogFiles.addLast(file);

        // Only one file is evicted per push, so the count stays at most one above the limit only
        // if it started within it.
        if (mLogFiles.size() > MAX_FILE_COUNT) {
            File deleteFile = mLogFiles.removeFirst();
            if (deleteFile.exists()) {
                if (!deleteFile.delete()) {
                    System.out.println("Failed to delete file.");
                }
            }
        }
    }

    /**
     * Estimates the serialized size of the batch.
     *
     * @param logBatch batch to measure
     * @return the size of batch
     */
    @VisibleForTesting
    public static long estimateSize(@NonNull LogBatch logBatch) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        ObjectOutputStream objectOut = null;

        try {
            objectOut = new ObjectOutputStream(stream);
            for (LogData logData : logBatch) {
                objectOut.writeObject(logData);
            }

            // The size includes the stream header, so it is slightly more than the objects alone.
            return stream.toByteArray().length;

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (objectOut != null) {
                try {
                    objectOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // On a serialization failure the maximum is returned, so the batch goes into its own file
        // instead of being merged.
        return MAX_FILE_SIZE;
    }

    /**
     * Returns the path of the file for the batch id.
     *
     * @param id batch id
     * @return file path
     */
    @NonNull
    public final String getFilePath(@NonNull UUID id) {
        return mDirectory.getAbsolutePath() + File.separator + id + EXTENSION;
    }

    @Override
    public int size() {
        // All entries in the directory are counted, not only log files and not the queue.
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return 0;
        }

        return files.length;
    }
}
