/*
 * Builds push and token providers for Firebase. create returns a FirebasePushService only for the
 * FCM push type and throws for anything else. detectProvider chooses a token provider by probing
 * FirebaseMessaging for a no-argument getToken method. getProvider hands out one shared instance,
 * built once through the holder class.
 */
package push.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import com.cynovio.android.push.fcm.FirebaseInstanceIdTokenProvider;
import com.cynovio.android.push.fcm.FirebaseMessagingTokenProvider;
import com.cynovio.android.push.fcm.FirebasePushService;
import com.cynovio.android.push.fcm.TokenProvider;

import push.PushProvider2;
import push.PushType;

public class ProviderFactory {

    /**
     * The push provider of a push type; only FCM has one in this SDK.
     */
    public static PushProvider2 create(Context context, String pushType) {
        // Calling equals on the constant means a null pushType reaches the exception instead of
        // causing a NullPointerException.
        if (PushType.TYPE_FCM.equals(pushType)) {
            return new FirebasePushService(context);
        }
        throw new IllegalStateException("No push provider for " + pushType + ".");
    }

    public static TokenProvider createProvider() {
        return detectProvider();
    }

    public static TokenProvider detectProvider() {
        try {
            // Picks the provider by checking via reflection whether FirebaseMessaging has method "getToken"
            FirebaseMessaging.class.getMethod("getToken");
            return new FirebaseMessagingTokenProvider();
        } catch (NoSuchMethodException ignored) {
        }

        // This fallback runs only when the reflective lookup threw NoSuchMethodException.
        return new FirebaseInstanceIdTokenProvider();
    }

    public static synchronized TokenProvider getProvider() {
        return ProviderFactory.ProviderHolder.INSTANCE;
    }

    public static class ProviderHolder {
        /**
         * The detection runs once, when this holder class initialises, so every later getProvider
         * call returns the same instance.
         */
        public static final TokenProvider INSTANCE = ProviderFactory.createProvider();
    }

}
