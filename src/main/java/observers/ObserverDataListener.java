package observers;

import com.pridalio.android.gamebase.observer.ObserverData;

/**
 * Told of each observer event (a banned or invalid member that the heartbeat reports).
 */
public interface ObserverDataListener extends ObserverListener {
    /**
     * Called once for each heartbeat event, such as a banned or invalid member.
     */
    void onObserverData(ObserverData data);
}
