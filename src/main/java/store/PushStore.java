package store;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cynovio.core.ServiceZone;
import push.ReceiveSettings;
import push.TokenInfo;

/**
 * The push SDK's persisted settings: the app's push configuration (app key, zone, country and
 * language, user id), and per push type the registered device token and its receive settings.
 */
public final class PushStore {

    /**
     * Changing this name opens a different, empty file, and every stored value is lost to the
     * store.
     */
    public static final String PREFERENCES_NAME = "com.cynovio.push.Preferences";

    public static PushStore instance;

    @NonNull
    public final SharedPreferences preferences;

    public PushStore(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    public static synchronized PushStore getInstance(@NonNull Context context) {
        if (instance == null) {
            // The application context is preferred so the shared instance holds no activity;
            // without one, the given context is used.
            instance = new PushStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public void setAppKey(@Nullable String appKey) {
        preferences.edit().putString("appKey", appKey).apply();
    }

    @Nullable
    public String getAppKey() {
        return preferences.getString("appKey", null);
    }

    public void setEnvironment(@Nullable ServiceZone zone) {
        // A null zone stores null, which removes the key, so getEnvironment then returns null.
        preferences.edit().putString("zone", zone != null ? zone.getName() : null).apply();
    }

    @Nullable
    public ServiceZone getEnvironment() {
        String zone = preferences.getString("zone", null);
        return zone != null ? ServiceZone.fromString(zone) : null;
    }

    public void setSenderId(@Nullable String senderId) {
        preferences.edit().putString("senderId", senderId).apply();
    }

    @Nullable
    public String getSenderId() {
        return preferences.getString("senderId", null);
    }

    public void setAppVersion(@Nullable String appVersion) {
        preferences.edit().putString("appVersion", appVersion).apply();
    }

    @Nullable
    public String getAppVersion() {
        return preferences.getString("appVersion", null);
    }

    public void setUserId(@Nullable String userId) {
        preferences.edit().putString("userId", userId).apply();
    }

    /** The device token registered for the push type; null clears it. */
    public void updateToken(@NonNull Context context, @NonNull String pushType, @Nullable String token) {
        // Tokens are kept per push type under "token." plus its name; a null token removes the
        // key.
        preferences.edit().putString("token." + pushType, token).apply();
    }

    @Nullable
    public String loadRegistrationId(@NonNull Context context, @NonNull String pushType) {
        return preferences.getString("token." + pushType, null);
    }

    public void saveReceiveSettings(@NonNull Context context, @NonNull String pushType, @NonNull ReceiveSettings settings) {
        preferences.edit()
                .putBoolean("notifications." + pushType, settings.isAllowNotifications())
                .putBoolean("ad." + pushType, settings.isAllowAdvertisements())
                .putBoolean("nightAd." + pushType, settings.isAllowNightAdvertisements())
                .apply();
    }

    @Nullable
    public ReceiveSettings loadReceiveSettings(@NonNull Context context, @NonNull String pushType) {
        // The notifications key marks that settings were saved for this type; without it the
        // caller gets null, not defaults.
        if (!preferences.contains("notifications." + pushType)) {
            return null;
        }
        // The ad keys are saved together with notifications, so these defaults apply only if a key
        // is absent.
        return ReceiveSettings.builder(preferences.getBoolean("notifications." + pushType, true))
                .setAllowAdvertisements(preferences.getBoolean("ad." + pushType, false))
                .setAllowNightAdvertisements(preferences.getBoolean("nightAd." + pushType, false))
                .build();
    }

    /** The tenant token set by the app; null clears it. */
    public void saveToken(@Nullable TokenInfo token) {
        // Both values go in one edit, so they are stored, or removed on null, together.
        preferences.edit()
                .putString("tenant.token", token != null ? token.getToken() : null)
                .putString("tenant.senderId", token != null ? token.getSenderId() : null)
                .apply();
    }
}
