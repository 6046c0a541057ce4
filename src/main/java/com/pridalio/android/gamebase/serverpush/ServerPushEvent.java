package com.pridalio.android.gamebase.serverpush;

/**
 * The game's callback for server pushes (Gamebase.ServerPush.addEvent).
 */
public interface ServerPushEvent {
    /**
     * Called once for each push, with that push's type and payload.
     */
    void onReceive(ServerPushEventMessage message);
}
