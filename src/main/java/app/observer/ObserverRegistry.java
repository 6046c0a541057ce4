/*
 * Contract for adding and removing Observer instances and for accepting data, messages and reset
 * calls; implementations decide how these reach observers.
 */
package app.observer;

import com.pridalio.android.gamebase.observer.Observer;
import com.pridalio.android.gamebase.observer.ObserverData;
import com.pridalio.android.gamebase.observer.ObserverMessage;

public interface ObserverRegistry {
    void register(Observer observer);

    void unregister(Observer observer);

    void onData(ObserverData data);

    void onMessage(ObserverMessage message);

    void onReset();
}
