package push.fcm;

import com.google.firebase.messaging.FirebaseMessaging;

import com.cynovio.android.push.fcm.FirebaseInstanceIdTokenProvider;
import com.cynovio.android.push.fcm.FirebaseMessagingTokenProvider;
import com.cynovio.android.push.fcm.TokenProvider;

public class ProviderFactory {

    public static TokenProvider createProvider() {
        return detectProvider();
    }

    public static TokenProvider detectProvider() {
        try {
            // Picks the provider by checking via reflection whether FirebaseMessaging has method "k"
            FirebaseMessaging.class.getMethod("k");
            return new FirebaseMessagingTokenProvider();
        } catch (NoSuchMethodException ignored) {
        }

        // Reached only when the method lookup above fails.
        return new FirebaseInstanceIdTokenProvider();
    }

    /**
     * The holder initializes the provider once, on first call, so detection runs a single time.
     */
    public static synchronized TokenProvider getProvider() {
        return ProviderFactory.ProviderHolder.INSTANCE;
    }

    public static class ProviderHolder {
        public static final TokenProvider INSTANCE = ProviderFactory.createProvider();
    }

}
