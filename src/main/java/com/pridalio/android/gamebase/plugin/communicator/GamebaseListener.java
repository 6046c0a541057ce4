package com.pridalio.android.gamebase.plugin.communicator;

import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;

/**
 * Passes a delegate's reply back to the engine layer, with the raw message it answers.
 */
public interface GamebaseListener {
    /**
     * rawMessage is the engine's JSON that this reply answers; message is the reply itself.
     */
    void onSendMessage(String rawMessage, NativeMessage message);
}
