/*
 * Reaches the Unity player class by reflection, so this code needs no compile-time Unity
 * dependency. It sends messages to Unity game objects through the player's UnitySendMessage method
 * and reads the player's currentActivity field. Both entry points share the class cached in
 * playerClass. Both also catch every exception, log it at debug level, and then return nothing or
 * null.
 */
package app.dorvebex;

import android.app.Activity;

import com.cynovio.android.unity.core.UnityLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UnityReflection {
    public static final String PLAYER_CLASS_NAME = "com.unity3d.player.UnityPlayer";
    public static final String UNITY_SEND_MESSAGE = "UnitySendMessage";
    public static final String LOG_TAG = "UnityReflection";

    /**
     * Cached player class. It stays null until the first lookup succeeds, and a failed
     * Class.forName throws before assigning, so the next call tries again.
     */
    public static Class<?> playerClass;

    public static Class<?> getPlayerClass() throws ClassNotFoundException {
        if (playerClass == null) {
            playerClass = Class.forName(PLAYER_CLASS_NAME);
        }
        return playerClass;
    }

    /**
     * Send a message.
     *
     * @param gameObject the game object
     * @param functionName the function name
     * @param message the message
     */
    public static void sendMessage(String gameObject, String functionName, String message) {
        try {
            Class<?> clazz = getPlayerClass();
            // The three-String method is looked up on every call; only the class is cached, not
            // the Method.
            Method method = clazz.getMethod(UNITY_SEND_MESSAGE, new Class[]{String.class, String.class, String.class});
            method.invoke(clazz, gameObject,  functionName, message);
        } catch (Exception e) {
            UnityLog.d(LOG_TAG, e.toString());
        }
    }

    /**
     * Gets the current unity activity.
     *
     * @return the current activity
     */
    public static Activity getCurrentActivity() {
        try {
            Class<?> clazz = getPlayerClass();
            if (clazz == null) {
                UnityLog.d(LOG_TAG, "com.unity3d.player.UnityPlayer is null");
                return null;
            }

            Field field = clazz.getField("currentActivity");
            // Reads the field with a null receiver, that is, as a static field. If the value is
            // not an Activity the cast throws, and the catch turns that into a null return.
            Activity activity = (Activity) field.get(null);
            if (activity == null) {
                UnityLog.d(LOG_TAG, "Current unity activity is null");
                return null;
            }

            return activity;
        } catch (Exception e) {
            // A missing class, a missing field or an access failure all end here and fall through
            // to the null return below.
            UnityLog.d(LOG_TAG, e.toString());
        }
        return null;
    }
}
