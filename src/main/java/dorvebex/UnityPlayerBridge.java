package dorvebex;

import android.app.Activity;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

public class UnityPlayerBridge {
    public static final String UNITY_PLAYER_CLASS = "com.unity3d.player.UnityPlayer";
    public static final String UNITY_SEND_MESSAGE = "UnitySendMessage";
    public static Class<?> unityPlayerClass;

    /**
     * Reads the static currentActivity field; throws when the UnityPlayer class or field cannot be
     * reached.
     */
    public static @Nullable Activity getCurrentActivity() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        final Class<?> unityPlayerClass = loadUnityPlayerClass();
        return (Activity) unityPlayerClass.getField("currentActivity").get(null);
    }

    /**
     * Calls the method {@code UnitySendMessage} of {@code UnityPlayer}.
     *
     * @param objectName The name of an object ID to send a message to
     * @param methodName The name of a method to invoke
     * @param parameter  A message on the payload
     */
    public static void sendMessage(final @NonNull String objectName,
                                   final @NonNull String methodName,
                                   final @NonNull String parameter) {
        try {
            final Class<?> cls = loadUnityPlayerClass();
            // Looks up the static three-String UnitySendMessage method; invoke ignores the
            // receiver for static methods.
            final Method m = cls.getMethod(UNITY_SEND_MESSAGE, String.class, String.class, String.class);
            m.invoke(cls, objectName, methodName, parameter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static @NonNull
    Class<?> loadUnityPlayerClass() throws ClassNotFoundException {
        // Caches the loaded class; the check is unsynchronised, so concurrent callers may each
        // load it.
        if (unityPlayerClass == null) {
            unityPlayerClass = Class.forName(UNITY_PLAYER_CLASS);
        }
        return unityPlayerClass;
    }
}
