package concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for image downloads of notifications.
 */
public final class ThreadPool {

    public static final ExecutorService POOL = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "push-image");
        // A cached pool adds threads as needed and ends them after 60 idle seconds; daemon threads
        // do not keep the JVM alive.
        thread.setDaemon(true);
        return thread;
    });

    @NonNull
    public static ExecutorService get() {
        return POOL;
    }
}
