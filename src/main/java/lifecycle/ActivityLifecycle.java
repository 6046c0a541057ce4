package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Tracks the app's activities (created and not yet destroyed) and hands their lifecycle callbacks
 * on to the listeners that the SDK adds.
 */
public class ActivityLifecycle {

    /**
     * A listener of the activities' lifecycle callbacks.
     */
    public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
    }

    @Nullable
    public static Application application;

    /**
     * Activities created and not yet destroyed, held strongly until onActivityDestroyed removes
     * them.
     */
    public static final Set<Activity> activities = new CopyOnWriteArraySet<>();

    /** Activities started and not yet stopped; the app is in the foreground while there is one. */
    public static final Set<Activity> startedActivities = new CopyOnWriteArraySet<>();

    /**
     * Copy-on-write: each dispatch loops over a snapshot, so a listener added or removed during a
     * callback only affects later callbacks.
     */
    public static final List<ActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            register(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Added before the listeners run, so isForeground() is already true inside their
            // onActivityStarted.
            startedActivities.add(activity);
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Removed before the listeners run, so when the last activity stops, isForeground() is
            // false inside their onActivityStopped.
            startedActivities.remove(activity);
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Removed from both sets before the listeners hear of it.
            activities.remove(activity);
            startedActivities.remove(activity);
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityDestroyed(activity);
            }
        }
    };

    /**
     * Starts tracking the application's activities (once per application).
     */
    public static synchronized void init(@NonNull Application app) {
        // Calling again with the same app does nothing. A new app replaces the old one's
        // registration and forgets the activities tracked so far.
        if (application != app) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(CALLBACKS);
            }
            activities.clear();
            application = app;
            app.registerActivityLifecycleCallbacks(CALLBACKS);
        }
    }

    /**
     * Tracks an activity that was created before tracking started, as if it were created now.
     */
    public static void register(@NonNull Activity activity) {
        register(activity, null);
    }

    public static void register(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // add() returns false for an activity already tracked, so listeners hear onActivityCreated
        // once per activity, whether it came from the callback or from a manual register().
        if (activities.add(activity)) {
            for (ActivityLifecycleListener listener : listeners) {
                listener.onActivityCreated(activity, savedInstanceState);
            }
        }
    }

    public static boolean isForeground() {
        return !startedActivities.isEmpty();
    }

    public static int getActivityCount() {
        return activities.size();
    }

    public static void addListener(@NonNull ActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(@NonNull ActivityLifecycleListener listener) {
        listeners.remove(listener);
    }
}
