// Stand-in for com.unity3d.player.UnityPlayer from Unity's classes.jar (not served by any
// registry). Only the members the built files reach: the static currentActivity field and
// UnitySendMessage, which here records each message so that a host or a test can read and clear
// them instead of delivering them to a Unity scene.
package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message passed to UnitySendMessage, oldest first. */
    public static final List<Message> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String gameObjectName, String methodName, String message) {
        sentMessages.add(new Message(gameObjectName, methodName, message));
    }

    public static final class Message {
        public final String gameObjectName;
        public final String methodName;
        public final String message;

        public Message(String gameObjectName, String methodName, String message) {
            this.gameObjectName = gameObjectName;
            this.methodName = methodName;
            this.message = message;
        }
    }
}
