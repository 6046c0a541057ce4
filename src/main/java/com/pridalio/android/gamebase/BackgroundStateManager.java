package com.pridalio.android.gamebase;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

import app.launching2.AbstractLaunchingInfoListener;

import backgroundlistener.BackgroundListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

final class BackgroundStateManager extends AbstractLaunchingInfoListener {
    public static final boolean DEBUG_MODE = false;
    public final AtomicBoolean inBackground = new AtomicBoolean(false);

    public final Set<BackgroundListener> backgroundListeners = new CopyOnWriteArraySet<>();

    /**
     * Adds {@link BackgroundListener} to perceive state changes.
     *
     * @param listener {@link BackgroundListener}.
     */
    public void addBackgroundListener(@NonNull BackgroundListener listener) {
        if (listener == null) {
            return;
        }
        backgroundListeners.add(listener);
    }

    public boolean isInBackground() {
        return inBackground.get();
    }

    /**
     * Removes all registered {@link BackgroundListener} instances.
     */
    public void clearBackgroundListeners() {
        backgroundListeners.clear();
    }

    /**
     * Removes {@link BackgroundListener} to stop it from perceiving state changes.
     *
     * @param listener the background listener to be removed.
     */
    public void removeBackgroundListener(@NonNull BackgroundListener listener) {
        if (listener == null) {
            return;
        }
        backgroundListeners.remove(listener);
    }

    public BackgroundStateManager() {
        // This records an initial foreground state and pushes DEBUG_MODE to GamebaseSystemInfo. No
        // listeners can be registered yet at construction.
        setInBackground(false);
    }

    public void notifyBackgroundListeners(boolean isRunningInBackground) {
        for (BackgroundListener listener : backgroundListeners) {
            listener.onBackgroundStateChanged(isRunningInBackground);
        }
    }

    @Override
    public void onLaunchingInfoUpdate(LaunchingInfo launchingInfo) {

    }

    public void setInBackground(boolean isRunningInBackground) {
        inBackground.set(isRunningInBackground);
        // The debug flag follows DEBUG_MODE only and does not change with the background state.
        GamebaseSystemInfo.getInstance().setDebugMode(DEBUG_MODE);
        // Listeners are notified on every call, even when the state has not changed, and on the
        // caller's thread.
        notifyBackgroundListeners(isRunningInBackground);
    }

}
