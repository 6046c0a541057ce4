package log.migration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynovio.android.logger.storage.ObjectsFile;
import com.pridalio.android.logger.LogData;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cynovio.core.Logger2;

/**
 * A class that allows migrating log files.
 *
 */
public class FileLogMigrator implements LogMigrator {
    public static final String LOG_TAG = "LogFileMigrator";

    /**
     * The first argument is the app files directory and the second is the log subdirectory name.
     */
    public static final String TOAST_LOG_DIR_FORMAT    = "%1$s/toast/logger/%2$s";
    public static final String CYNOVIO_LOG_DIR_FORMAT = "%1$s/cynovio/logger/%2$s";
    public static final String LOG_FILE_EXTENSION      = ".tlog";

    @NonNull
    public final Context context;
    @NonNull
    public final String  logDirectoryName;

    /**
     * Creates {@link FileLogMigrator} instance.
     *
     * @param context the context to migrate
     */
    public FileLogMigrator(@NonNull Context context, @NonNull String logDirectoryName) {
        this.context = context;
        this.logDirectoryName = logDirectoryName;
    }

    /**
     * Returns the legacy log file path.
     *
     * @param context the application context to get a file directory
     */
    @NonNull
    public static String getToastLogPath(@NonNull Context context, @NonNull String logDirectoryName) {
        return formatLogPath(context, TOAST_LOG_DIR_FORMAT, logDirectoryName);
    }

    /**
     * Returns the new cynovio SDK log file path.
     *
     * @param context the application context to get a file directory
     */
    @NonNull
    public static String getCynoVioLogPath(@NonNull Context context, @NonNull String logDirectoryName) {
        return formatLogPath(context, CYNOVIO_LOG_DIR_FORMAT, logDirectoryName);
    }

    /**
     * Returns the log file path using the specified format.
     *
     * @param context   the application context to get a file directory
     * @param format    log file path format
     * @param directory log sub-directory name
     *
     * @return the formatted log file path
     */
    @NonNull
    public static String formatLogPath(@NonNull Context context,
                                       @NonNull String format,
                                       @NonNull String directory) {
        return String.format(format, context.getFilesDir().getAbsolutePath(), directory);
    }

    /**
     * Returns log files from the directory.
     *
     * @param directory the directory to lookup log files
     *
     * @return the list of log files
     */
    @Nullable
    public static List<File> listLogFiles(@NonNull File directory) {
        // Returns null, not an empty list, when the directory cannot be listed.
        if (!directory.exists() || !directory.isDirectory() || !directory.canRead()) {
            return null;
        }

        File[] list = directory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matching ignores case, so ".TLOG" files also count.
                return name.toLowerCase().endsWith(LOG_FILE_EXTENSION);
            }
        });

        if (list == null) {
            return null;
        }

        return Arrays.asList(list);
    }

    /**
     * Make the app Log data to the SDK Log data.
     *
     * @param list a source to convert
     *
     * @return converted log data
     */
    @NonNull
    public static List<com.cynovio.android.logger.LogData> convertLogData(@NonNull List<LogData> list) {
        List<com.cynovio.android.logger.LogData> logList = new ArrayList<>();
        for (LogData log : list) {
            // Each legacy record is copied into the SDK LogData type one by one, in order.
            logList.add(new com.cynovio.android.logger.LogData(log));
        }

        return logList;
    }

    /**
     * Stores the converted logs in a new file.
     *
     * @param file the file to write log data
     * @param list the converted log list
     *
     * @throws IOException            when I/O error occurs while writing
     * @throws ClassNotFoundException when the objects read from file are not compatible with the current SDK version
     */
    public static void writeLogFile(@NonNull File file,
                                    @NonNull List<com.cynovio.android.logger.LogData> list) throws IOException, ClassNotFoundException {
        // Writes the list with save(list, false).
        new ObjectsFile<com.cynovio.android.logger.LogData>(file).save(list, false);
    }

    /**
     * Retrieves the logs file from the specified file.
     *
     * @param file the file to read
     *
     * @throws IOException            when I/O error occurs while reading, or error occurs while deserializing an object
     * @throws ClassNotFoundException when an unexpected data type is deserialized from file
     */
    @NonNull
    public static List<LogData> readLogFile(@NonNull File file) throws IOException, ClassNotFoundException {
        ObjectsFile<LogData> objectsFile = new ObjectsFile<>(file);
        return objectsFile.getObjects();
    }

    /**
     * Migrates log files.
     */
    @WorkerThread
    @Override
    public void migrate() {
        // Returns quietly when there is no legacy directory, so calling this repeatedly is cheap.
        File toast = new File(getToastLogPath(context, logDirectoryName));
        if (!toast.exists()) {
            return;
        }

        List<File> files = listLogFiles(toast);
        if (files == null) {
            return;
        }

        File cynovio = new File(getCynoVioLogPath(context, logDirectoryName));
        // mkdirs() returns false when the directory already exists, so an existing target folder
        // is accepted as well.
        if (!cynovio.mkdirs() && !cynovio.isDirectory()) {
            return;
        }

        // A failed read or write is logged and the loop continues with the next file.
        for (final File file : files) {
            try {
                List<LogData> list = readLogFile(file);
                List<com.cynovio.android.logger.LogData> converted = convertLogData(list);
                writeLogFile(new File(cynovio, file.getName()), converted);
            } catch (Exception e) {
                Logger2.error(LOG_TAG, "An error occurred during log migration.", e);
            }

            // The source file is deleted even when its conversion failed, so logs that cannot be
            // read are dropped rather than retried.
            if (!file.delete()) {
                Logger2.error(LOG_TAG, "Failed to delete file.");
            }
        }
    }
}
