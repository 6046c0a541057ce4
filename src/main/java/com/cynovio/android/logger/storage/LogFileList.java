package com.cynovio.android.logger.storage;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List of the log files in a directory, sorted by file name.
 */
public class LogFileList extends AbstractList<LogFile> {

    /**
     * This list is filled once at construction; later changes to the directory are not reflected.
     */
    public final List<LogFile> files = new ArrayList<>();

    /**
     * Constructor
     *
     * @param directory directory to list
     */
    public LogFileList(@NonNull String directory) {
        this(new File(directory));
    }

    /**
     * Constructor
     *
     * @param directory directory to list
     */
    public LogFileList(@NonNull File directory) {
        this(directory, null);
    }

    /**
     * Constructor
     *
     * @param directory directory to list
     */
    public LogFileList(@NonNull String directory, @Nullable FilenameFilter filter) {
        this(new File(directory), filter);
    }

    /**
     * Constructor
     *
     * @param directory directory to list
     */
    public LogFileList(@NonNull File directory, @Nullable FilenameFilter filter) {
        // Files are loaded first, then sorted by name, so the order does not depend on the order
        // listFiles returns.
        loadFiles(directory, filter);
        sortFiles();
    }

    @Override
    public LogFile get(int index) {
        return files.get(index);
    }

    @Override
    public int size() {
        return files.size();
    }

    /**
     * Sorts the files by name.
     */
    public final void sortFiles() {
        if (isEmpty()) {
            return;
        }

        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Names are compared with String.compareTo, which is case-sensitive lexicographic
                // order, not numeric or by time.
                return o1.getName().compareTo(o2.getName()); // Compare file name.
            }
        });
    }

    /**
     * Adds the files of the directory that pass the filter.
     *
     * @param directory directory to list
     */
    public final void loadFiles(@NonNull File directory, @Nullable FilenameFilter filter) {
        // A missing, non-directory or unreadable path leaves the list empty instead of failing.
        if (!directory.exists() || !directory.isDirectory() || !directory.canRead()) {
            return;
        }

        File[] files;
        if (filter != null) {
            files = directory.listFiles(filter);
        } else {
            files = directory.listFiles();
        }

        // listFiles may return null on an I/O error even after the checks above.
        for (File file : files) {
            this.files.add(new LogFile(file));
        }
    }

}
