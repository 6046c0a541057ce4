package com.pridalio.android.gamebase.event;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * The game's handler of SDK events (server pushes, observer events, logout, purchases, pushes),
 * added with GamebaseEventHandlerManager.addHandler.
 */
public interface GamebaseEventHandler {
    /**
     * One handler gets all kinds of events, so branch on the message.
     */
    void onReceive(GamebaseEventMessage message);
}
