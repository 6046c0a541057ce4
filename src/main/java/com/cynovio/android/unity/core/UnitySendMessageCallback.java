package com.cynovio.android.unity.core;

import androidx.annotation.NonNull;

import app.dorvebex.UnityReflection;

/**
 * Sends a message to a method of the plugin's game object in Unity, through UnitySendMessage.
 */
public class UnitySendMessageCallback {

    /**
     * The game object of the Unity plugin that receives every message of the plugin.
     */
    public static final String GAME_OBJECT_NAME = "CynoVioUnityCore";

    /**
     * The method name that Unity's callback named. The game object is always GAME_OBJECT_NAME.
     */
    @NonNull
    public final String methodName;

    public UnitySendMessageCallback(@NonNull String methodName) {
        this.methodName = methodName;
    }

    public void onCallback(@NonNull String message) {
        // The message is the reply's JSON text.
        UnityReflection.sendMessage(GAME_OBJECT_NAME, methodName, message);
    }
}
