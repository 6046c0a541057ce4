package app.concurrent;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds an executor that runs its tasks one after another on a daemon thread named after it
 * (e.g. "push-api-1"); the thread ends when idle and a new one starts for the next task.
 */
public final class ExecutorBuilder {

    public static final long KEEP_ALIVE_SECONDS = 30;

    @NonNull
    public final String name;

    public ExecutorBuilder(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public ExecutorService build() {
        // One counter per built executor, so each one names its threads from 1: "name-1",
        // "name-2", and so on.
        final AtomicInteger count = new AtomicInteger();
        // Core size 0, at most 1 thread and an unbounded queue: tasks run strictly in order and
        // are never rejected.
        return new ThreadPoolExecutor(0, 1, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), runnable -> {
                    Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
    }
}
