package gamebase.analytics;

import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager;
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;
import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;
import com.pridalio.android.gamebase.result.StringUtil;

import app.observer.ObserverRegistry;
import observerlisteners.ObserverListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * Hands the SDK's observer events (launching status, network) on to each Observer that the game
 * registered, and to the game's event handlers as "observer" + type (GamebaseEventObserverData);
 * the SDK's own listeners (the internal report) hear each event's data.
 */
public final class ObserverManager implements ObserverRegistry {
    public static final ObserverManager instance = new ObserverManager();

    /**
     * A copy-on-write set lets observers and listeners register or leave during a dispatch; a
     * running loop keeps its snapshot.
     */
    private final Set<Observer> observers = new CopyOnWriteArraySet<>();
    private final Set<ObserverListener> listeners = new CopyOnWriteArraySet<>();

    public void addListener(ObserverListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ObserverListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void register(Observer observer) {
        // Null observers are ignored, so the loop in onMessage never meets one.
        if (observer != null) {
            observers.add(observer);
        }
    }

    @Override
    public void unregister(Observer observer) {
        observers.remove(observer);
    }

    @Override
    public void onData(ObserverData data) {
        // The SDK's listeners hear the data before the game's observers and handlers.
        for (ObserverListener listener : listeners) {
            listener.onObserverEvent(data);
        }
        onMessage(new ObserverMessage(data));
    }

    @Override
    public void onMessage(ObserverMessage message) {
        for (Observer observer : observers) {
            observer.onUpdate(message);
        }
        // The event name is "observer" followed by the type passed through StringUtil.capitalize.
        // The data goes as JSON text.
        GamebaseEventHandlerManager.notifyAllHandlers(new GamebaseEventMessage(
                "observer" + StringUtil.capitalize(message.type), new JSONObject(message.data).toString()));
    }

    @Override
    public void onReset() {
        // Only the game's observers are cleared. The SDK's listeners stay registered.
        observers.clear();
    }
}
