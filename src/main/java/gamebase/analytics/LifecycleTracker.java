package gamebase.analytics;

import com.pridalio.android.gamebase.error.ActivityLifecycleTracker;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Passes the foreground/background events of ActivityLifecycleTracker (which holds one listener)
 * on to every listener added here.
 */
public final class LifecycleTracker implements ActivityLifecycleTracker.LifecycleListener {
    public static final LifecycleTracker instance = new LifecycleTracker();

    /**
     * A listener may add or remove itself during a dispatch without a
     * ConcurrentModificationException. The loop sees the set as it was when it began, and a
     * listener added twice is held once.
     */
    private final Set<ActivityLifecycleTracker.LifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(ActivityLifecycleTracker.LifecycleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ActivityLifecycleTracker.LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onEnterForeground() {
        for (ActivityLifecycleTracker.LifecycleListener listener : listeners) {
            // Listeners are called in turn on the caller's thread, so one that throws stops the
            // rest.
            listener.onEnterForeground();
        }
    }

    @Override
    public void onEnterBackground() {
        for (ActivityLifecycleTracker.LifecycleListener listener : listeners) {
            listener.onEnterBackground();
        }
    }
}
