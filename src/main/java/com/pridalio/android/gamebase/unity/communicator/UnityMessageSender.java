package com.pridalio.android.gamebase.unity.communicator;

import com.google.gson.Gson;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.pridalio.android.gamebase.plugin.communicator.message.NativeMessage;
import com.unity3d.player.UnityPlayer;

/**
 * Sends replies to Unity as JSON, through UnityPlayer.UnitySendMessage.
 */
public class UnityMessageSender {
    private static final String prefix = GamebasePluginUtil.makePrefix(UnityMessageSender.class.getSimpleName());

    private static final UnityMessageSender instance = new UnityMessageSender();

    public static UnityMessageSender getInstance() {
        return instance;
    }

    public void sendMessage(String gameObjectName, String responseMethodName, NativeMessage message) {
        // Gson leaves null fields out of the JSON by default, so a success reply has no
        // gamebaseError key.
        String json = new Gson().toJson(message);
        Logger.d(GamebasePluginUtil.tag, GamebasePluginUtil.makeMessage(prefix, String.format("sendMessage %s.%s : %s", gameObjectName, responseMethodName, json)));
        // UnitySendMessage calls a method by name on a named game object with one string argument,
        // so the reply must go as a JSON string.
        UnityPlayer.UnitySendMessage(gameObjectName, responseMethodName, json);
    }
}
