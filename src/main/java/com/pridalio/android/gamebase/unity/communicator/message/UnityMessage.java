package com.pridalio.android.gamebase.unity.communicator.message;

import com.pridalio.android.gamebase.plugin.communicator.message.EngineMessage;

/**
 * Gson target for a message from Unity: the engine message plus where Unity wants the reply
 * (UnitySendMessage's game object and method).
 */
public class UnityMessage extends EngineMessage {
    public String gameObjectName;
    /**
     * The method on gameObjectName that receives the JSON reply.
     */
    public String responseMethodName;
}
