package com.pridalio.android.gamebase.observer;

/**
 * The game's observer of SDK state (launching status, network, heartbeat), registered with
 * ObserverManager.
 */
public interface Observer {
    /**
     * One observer gets all kinds of state updates, so branch on the message.
     */
    void onUpdate(ObserverMessage message);
}
