package launchingevent;

import com.pridalio.android.gamebase.base.GamebaseException;

/**
 * Told when a launching request fails.
 */
public interface LaunchingFailureListener extends LaunchingEventListener {
    /**
     * LaunchingController keeps this with its other listeners; it hears only failed launching
     * requests.
     */
    void onGetLaunchingFailed(GamebaseException exception);
}
