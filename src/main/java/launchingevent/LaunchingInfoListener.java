package launchingevent;

import com.pridalio.android.gamebase.launching.data.LaunchingInfo;

/**
 * Told when new launching information arrives.
 */
public interface LaunchingInfoListener extends LaunchingEventListener {
    /**
     * Hears each new LaunchingInfo; failures have their own listener, LaunchingFailureListener.
     */
    void onLaunchingInfoUpdate(LaunchingInfo launchingInfo);
}
