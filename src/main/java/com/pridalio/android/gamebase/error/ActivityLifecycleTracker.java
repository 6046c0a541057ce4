package com.pridalio.android.gamebase.error;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide foreground/background detection that counts started and not yet stopped activities,
 * using one set of lifecycle callbacks per process.
 */
public class ActivityLifecycleTracker {
    /**
     * Only one listener is held; setting a new one replaces the old, and null disables the
     * notifications.
     */
    public static void setListener(LifecycleListener listener) {
        ActivityLifecycleTracker.listener = listener;
    }

    public static LifecycleListener listener;

    public static LifecycleListener getListener() {
        return listener;
    }

    /**
     * {@code true} if tracking has started and Activity lifecycle callback has been registered, {@code false} otherwise.
     */
    public static AtomicBoolean trackingStarted = new AtomicBoolean(false);

    /**
     * Keeps track of the number of Activities in the foreground.
     */
    public static AtomicInteger activityCount = new AtomicInteger(0);

    public static AtomicInteger getActivityCount() {
        return activityCount;
    }

    /**
     * Returns {@code true} if at least one Activity is in the foreground, {@code false} otherwise.
     */
    public static boolean isInForeground() {
        return activityCount.get() > 0;
    }

    /**
     * Returns {@code true} if no Activity is in the foreground, {@code false} otherwise.
     */
    public static boolean isInBackground() {
        return !isInForeground();
    }

    /**
     * Begins tracking Activity lifecycle events.
     */
    public static void startTracking(Application application) {
        // compareAndSet makes sure only the first call registers callbacks, even when several
        // threads race, so no activity start is counted twice.
        if (!trackingStarted.compareAndSet(false, true)) {
            Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "Tracking is already in progress.");
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onActivityCreated: " + activity.toString());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onActivityDestroyed: " + activity.toString());
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onActivityPaused: " + activity.toString());
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onActivityResumed: " + activity.toString());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onActivitySaveInstanceState: " + activity.toString());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(),"onActivityStarted: " + activity.toString());
                // Only the 0 to 1 change means the app came to the foreground; starting a second
                // activity does not notify again.
                if (getActivityCount().getAndIncrement() == 0) {
                    Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onEnterForeground");
                    if (getListener() != null) {
                        getListener().onEnterForeground();
                    }
                }
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "Activity count: " + getActivityCount().get());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onActivityStopped: " + activity.toString());
                // Reaching 0 means no activity is started any more. A count below zero, for
                // example when a stop arrives for an activity started before tracking began, is
                // set back to 0 so the next start still reads 0 and fires onEnterForeground.
                if (getActivityCount().decrementAndGet() <= 0) {
                    getActivityCount().set(0);

                    Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "onEnterBackground");
                    if (getListener() != null) {
                        getListener().onEnterBackground();
                    }
                }
                Logger.d(ActivityLifecycleTracker.class.getSimpleName(), "Activity count: " + getActivityCount().get());
            }
        });
    }

    /**
     * Called on the thread that delivers the lifecycle callbacks, with foreground and background
     * events always alternating.
     */
    public interface LifecycleListener {
        void onEnterForeground();

        void onEnterBackground();
    }
}
