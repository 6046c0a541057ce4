package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

// (LaunchingInfoListener is a separate interface: LaunchingManager and LaunchingController take both)

/**
 * Listener to receive launching status update
 */
public interface LaunchingStatusUpdateListener {

    /**
     * Receive launching status updated
     * @param status Updated launching status
     */
    void onUpdate (LaunchingStatus status);
}
