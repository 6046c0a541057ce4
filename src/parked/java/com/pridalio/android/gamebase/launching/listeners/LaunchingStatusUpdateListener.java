package com.pridalio.android.gamebase.launching.listeners;

import com.pridalio.android.gamebase.launching.data.LaunchingStatus;

import listener.LaunchingInfoListener;

/**
 * Listener to receive launching status update
 */
public interface LaunchingStatusUpdateListener extends LaunchingInfoListener{

    /**
     * Receive launching status updated
     * @param status Updated launching status
     */
    void onUpdate (LaunchingStatus status);
}
