/*
 * Finds the name of the current process and caches it. On Android P and later it asks
 * Application.getProcessName(); on older releases it reads the first line of /proc/<pid>/cmdline.
 * The result is kept in the public static processName field, so later calls return it without
 * repeating the lookup. A null result is not cached, so the lookup runs again on the next call.
 */
package app.platform;

import android.app.Application;
import android.os.StrictMode;

import h7.a_2;
import androidx.annotation.Nullable;
import app.util2.Preconditions;

import app.util.CloseableUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

@a_2
public class ProcessName {

    /**
     * Cached pid, where 0 means it has not been read yet; getProcessNameInternal fills it in on
     * first use.
     */
    public static int processId = 0;

    @Nullable
    public static String processName = null;

    /**
     * Method used to retrieve the process name of the calling process.
     */
    @a_2
    public static @Nullable String getProcessName() {
        if (processName == null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = getProcessNameInternal();
            }
        }
        return processName;
    }

    private static String getProcessNameInternal() {
        if (processId == 0) {
            processId = android.os.Process.myPid();
        }
        if (processId > 0) {
            BufferedReader cmdline = null;
            try {
                String path = "/proc/" + processId + "/cmdline";
                // Disk reads are allowed only while the reader is being opened. The saved
                // StrictMode policy is restored in finally, so the caller's thread policy comes
                // back even if opening throws.
                StrictMode.ThreadPolicy savedPolicy = StrictMode.allowThreadDiskReads();
                try {
                    cmdline = new BufferedReader(new FileReader(path));
                } finally {
                    StrictMode.setThreadPolicy(savedPolicy);
                }
                String line = cmdline.readLine();
                Preconditions.checkNotNull(line, null);
                // trim strips leading and trailing characters up to and including space, which
                // covers the NUL bytes that end cmdline entries.
                return line.trim();
            } catch (IOException e) {
                // cmdline not readable: no name is known
            } finally {
                // Runs on every path through the try, so the reader is closed whether readLine
                // succeeds or throws.
                CloseableUtils.closeQuietly(cmdline);
            }
        }
        // Reached when the pid is not positive or the read fails, so getProcessName leaves the
        // cache null and tries again next time.
        return null;
    }
}
