/*
 * Per-app-key push client. createInstance validates the push type and config, builds an instance
 * around the application context, the shared PushStore and a provider from ProviderFactory, and
 * records it in a static map keyed by app key. Tag, token and receive-settings operations each
 * create a task object with this instance and start it with sync(). CynoVioPush sets the in-memory
 * userId and pushToken; setPushToken also saves to the store, and the stored registration id and
 * receive settings are looked up by the provider's push type.
 */
package push;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tag.TagCallback;

import token.PushTagTask;
import push.token.PushTokenInfoQuery;
import push.token.PushTokenRegistrar;
import push.token.PushTokenUnregister;

import push.fcm.ProviderFactory;

import store.PushStore;

public class PushInstance {

    public static final String TAG = "CynoVioPushInstance";

    @NonNull
    public final Context context;
    @NonNull
    public final PushStore store;
    @NonNull
    public final PushProvider2 provider;
    @NonNull
    public final PushConfig config;
    /**
     * Set from CynoVioPush and not persisted by this class.
     */
    @Nullable
    public String userId;
    @Nullable
    public TokenInfo pushToken;
    /**
     * True while this instance is the default one held by CynoVioPush; initialize clears it on the
     * old instance before creating the next one.
     */
    public boolean defaultInstance;

    /**
     * The public constructor does not add the instance to the map; only createInstance does, after
     * validation.
     */
    public PushInstance(@NonNull String pushType, @NonNull PushConfig pushConfig) {
        Context context = pushConfig.getContext();
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }
        this.context = context;
        this.store = PushStore.getInstance(context);
        this.provider = ProviderFactory.create(this.context, pushType);
        config = pushConfig;
    }

    /**
     * Guarded by the class lock through the synchronized static accessors, and holds at most one
     * instance per app key.
     */
    public static final Map<String, PushInstance> instances = new HashMap<>();

    @Nullable
    public static synchronized PushInstance getInstance(@NonNull String appKey) {
        return instances.get(appKey);
    }

    public static synchronized boolean hasInstance(@NonNull String appKey) {
        return instances.containsKey(appKey);
    }

    /**
     * Throws IllegalStateException for an unknown push type or an empty key, sender id or app
     * version, before anything is stored.
     */
    @NonNull
    public static synchronized PushInstance createInstance(@NonNull String pushType, @NonNull PushConfig pushConfig) {
        validatePushType(pushType);
        validateConfig(pushConfig);

        final String appKey = pushConfig.getAppKey();
        // A duplicate key only logs a warning unless the stored instance is the default, which
        // must be replaced through CynoVioPush.initialize.
        if (instances.containsKey(appKey)) {
            Logger2.logWarning(TAG, "ToastPushInstance of the same AppKey already exists!");
            final PushInstance instance = instances.get(appKey);
            if (instance != null && instance.isDefaultInstance()) {
                throw new IllegalStateException("Default ToastPushInstance cannot be reinitialized. Please use \"ToastPush#initialize\"");
            }
        }
        // A non-default instance with the same key is overwritten here, replacing the earlier map
        // entry.
        PushInstance instance = new PushInstance(pushType, pushConfig);
        instances.put(appKey, instance);
        return instance;
    }

    /**
     * Only FCM and ADM are accepted. The comparison is exact and case-sensitive, so "fcm" throws.
     */
    public static void validatePushType(@NonNull String pushType) {
        if (!pushType.equals(PushType.TYPE_FCM) && !pushType.equals(PushType.TYPE_ADM)) {
            throw new IllegalStateException("Invalid push type.");
        }
    }

    /**
     * Unlike CynoVioPush.initialize, this does not check the environment, and it throws instead of
     * only logging.
     */
    public static void validateConfig(@NonNull PushConfig pushConfig) {
        if (StringUtils.isNullOrEmpty(pushConfig.getAppKey())
                || StringUtils.isNullOrEmpty(pushConfig.getSenderId())
                || StringUtils.isNullOrEmpty(pushConfig.getAppVersion())) {
            Logger2.logInfo(TAG, "Invalid configuration.");
            throw new IllegalStateException("Invalid configuration.");
        }
    }

    /**
     * Each tag method passes its operation name (ADD, GET, REMOVE_ALL, REMOVE, SET) to a new
     * PushTagTask; GET and REMOVE_ALL pass null tags.
     */
    public void addTags(@NonNull Set<String> tags, @NonNull TagCallback callback) {
        new PushTagTask(context, this, "ADD", tags, callback).sync();
    }

    public void getTags(@NonNull TagCallback callback) {
        new PushTagTask(context, this, "GET", null, callback).sync();
    }

    public void removeAllTags(@NonNull TagCallback callback) {
        new PushTagTask(context, this, "REMOVE_ALL", null, callback).sync();
    }

    public void removeTags(@NonNull Set<String> tags, @NonNull TagCallback callback) {
        new PushTagTask(context, this, "REMOVE", tags, callback).sync();
    }

    public void setTags(@NonNull Set<String> tags, @NonNull TagCallback callback) {
        new PushTagTask(context, this, "SET", tags, callback).sync();
    }

    public void fetchUserId(@NonNull final Context context, @NonNull final UnregisterTokenListener callback) {
        new PushTokenUnregister(context, this, new UnregisterTokenListener() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable String userId) {
                // A successful unregister clears the stored token for this push type before the
                // caller's callback runs; on failure the store is left unchanged.
                if (result.isSuccess()) {
                    store.updateToken(context, getPushType(), null);
                }
                callback.onResult(result, userId);
            }
        }).sync();
    }

    public void requestToken(@NonNull final Context context, @NonNull final ResultCallback callback) {
        new PushTokenInfoQuery(context, this, callback).sync();
    }

    public void updateReceiveSettings(@NonNull Context context, @Nullable ReceiveSettings settings, @NonNull RegisterTokenListener callback) {
        new PushTokenRegistrar(context, this, settings, callback).sync();
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    /**
     * Updates the in-memory token and writes the same value, possibly null, to the store.
     */
    public void setPushToken(@Nullable TokenInfo token) {
        this.pushToken = token;
        store.saveToken(token);
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @NonNull
    public PushConfig getConfig() {
        return config;
    }

    /**
     * Read from the store on each call rather than cached, keyed by the provider's push type.
     */
    @Nullable
    public ReceiveSettings getReceiveSettings() {
        return store.loadReceiveSettings(context, getPushType());
    }

    @NonNull
    public String getPushType() {
        return getProvider().getPushType();
    }

    @Nullable
    public String getRegistrationId() {
        return store.loadRegistrationId(context, getPushType());
    }

    @Nullable
    public TokenInfo getPushToken() {
        return pushToken;
    }

    @NonNull
    public PushProvider2 getProvider() {
        return provider;
    }

    public boolean isDefaultInstance() {
        return defaultInstance;
    }

    public void setDefaultInstance(boolean defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
