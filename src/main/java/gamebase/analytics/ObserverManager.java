package gamebase.analytics;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.observer.ObserverData;

/**
 * Hands observer events (launching status, network) on. The receivers (the game's observers and
 * the internal report) are in modules that are not built yet, so an event is only logged.
 */
public final class ObserverManager {
    public static final ObserverManager instance = new ObserverManager();

    public void dispatch(ObserverData data) {
        Logger.d("ObserverManager", "dispatch(" + data + ")");
    }
}
