package com.pridalio.android.gamebase.plugin.communicator;

import android.app.Activity;

import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.plugin.common.GamebasePluginUtil;
import com.unity3d.player.UnityPlayer;

/**
 * What the plugins need from the hosting game engine.
 */
public class GamebaseEngine {
    /**
     * The engine's current activity, as the Unity player records it.
     */
    public static Activity getCurrentActivity() {
        // Read on each call, so it follows whichever activity the Unity player recorded last.
        return UnityPlayer.currentActivity;
    }

    public static void sendLogReport(String message) {
        // Log reports go only to the local warning log, under the plugin tag.
        Logger.w(GamebasePluginUtil.tag, message);
    }
}
