/*
 * Static entry point for the push service that holds one default PushInstance and routes tag,
 * token and receive-settings calls to it. initialize validates the config, writes it to PushStore,
 * registers userIdReceiver once for the user-id change broadcast, and swaps in a new default
 * instance. Each of those calls first reports not-initialized on the main thread when no instance
 * exists, then copies the current SDK user id into the instance through syncUserId before
 * delegating. The tokenUpdatePending flag is set after a successful receive-settings update and
 * cleared by syncUserId and fetchUserId; it decides whether a later user-id change re-registers
 * the token.
 */
package push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;
import api.ApiEntry;

import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.listener.PushListenerManager;

import cynovio.core.LocalBroadcastManager;
import cynovio.core.CynoVioSdk;

import callback.MessageListener;

import report.ErrorReporter;

import store.PushStore;

import tag.TagCallback;

import push.token.PushTokenRegistrar;

import app.util2.StringUtils;
import app.util2.ThreadUtils;

import java.util.Set;

/**
 * 토스트 푸시 서비스를 사용하기 위한 기능을 제공합니다.
 * 토스트 푸시 서비스를 사용하려면 먼저 {@link CynoVioPush#initialize(String, PushConfig)}를 호출하여 토스트 푸시를 초기화해야 합니다.
 */
public final class CynoVioPush {

    public static final String TAG = "CynoVioPush";
    /**
     * Current default instance; it is null until initialize succeeds, and the tag, token and
     * settings methods check it before delegating.
     */
    public static PushInstance instance;
    /**
     * Set to true only after a successful receive-settings update. While it is true, a user-id
     * change broadcast may trigger token re-registration in userIdReceiver.
     */
    public static boolean tokenUpdatePending;

    /**
     * Receives the user-id change broadcast registered in initialize. It reads the id from
     * CynoVioSdk rather than from the intent, so the intent's extras are not used.
     */
    @NonNull
    public static final BroadcastReceiver userIdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String userId = CynoVioSdk.getUserId();

            // Locks on the class, the same monitor the synchronized static methods use, so
            // initialize cannot swap the instance while this handler updates it.
            synchronized (CynoVioPush.class) {
                if (getInstance() == null) {
                    return;
                }
                getInstance().setUserId(userId);
                Logger2.logDebug(TAG, "User id has been changed : " + userId);

                // Re-registration runs only when a settings update has left the flag set and the
                // new id is non-empty. Changing the id to empty or null only updates the instance.
                if (isTokenUpdatePending() && !TextUtils.isEmpty(userId)) {
                    // 기존 토큰이 이미 존재하면 할거 없다.
                    if (getInstance().getPushToken() != null) {
                        return;
                    }

                    // Registers with null settings. On success the new user id is persisted to
                    // PushStore; on failure the cause is sent to ErrorReporter under the REGISTER
                    // tag, and the stored id is left as it was.
                    new PushTokenRegistrar(context, getInstance(), null, new RegisterTokenListener() {
                        @Override
                        public void onResult(@NonNull PushResult result, @Nullable RegisteredToken data) {
                            if (result.isSuccess()) {
                                PushStore.getInstance(context).setUserId(userId);
                            } else {
                                ErrorReporter.report(context, "REGISTER", "Failed  to update token by changed user id event", null, result.getCause());
                            }
                        }
                    }).sync();
                }
            }
        }
    };

    /**
     * 전달받은 태그 목록을 추가합니다.
     *
     * @param tags     추가하고자 하는 태그 목록
     * @param callback Tag API callback
     */
    @ApiEntry
    public static void addTags(@NonNull final Set<String> tags, @NonNull final TagCallback callback) {
        // Without an instance the callback still runs, posted to the main thread, with a
        // not-initialized result and null data. The same guard opens each tag, token and settings
        // method below.
        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.notInitialized(), null);
                }
            });
            return;
        }

        // Copies the SDK's current user id into the instance so the tag task sees it, even if no
        // change broadcast was received.
        syncUserId(CynoVioSdk.getUserId());
        instance.addTags(tags, callback);
    }

    /**
     * 해당 기기에 등록된 태그 목록을 조회합니다.
     *
     * @param callback Tag API callback
     */
    @ApiEntry
    public static void getTags(@NonNull final TagCallback callback) {
        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.notInitialized(), null);
                }
            });
            return;
        }

        syncUserId(CynoVioSdk.getUserId());
        instance.getTags(callback);
    }

    /**
     * 토스트 푸시 초기화를 수행합니다.
     *
     * @param pushType PushType.TYPE_FCM or PushType.TYPE_ADM
     * @param config   Push configuration
     * @throws IllegalStateException {@code pushType}이 유효하지 않을 경우 발생합니다.
     */
    @ApiEntry
    public static synchronized void initialize(@NonNull String pushType, @NonNull final PushConfig config) {

        // An invalid config is only logged and leaves any existing instance in place.
        // PushInstance.createInstance repeats the key, sender id and version checks but throws
        // instead.
        if (StringUtils.isNullOrEmpty(config.getAppKey())
                || config.getEnvironment() == null
                || StringUtils.isNullOrEmpty(config.getSenderId())
                || StringUtils.isNullOrEmpty(config.getAppVersion())) {
            Logger2.logInfo(TAG, "Invalid configuration.");
            return;
        }

        // Uses the application context when one exists, so the store and the receiver registration
        // are not tied to the context passed in the config.
        Context context = config.getContext();
        if (context.getApplicationContext() != null) {
            context = context.getApplicationContext();
        }

        final PushStore store = PushStore.getInstance(context);

        store.setAppKey(config.getAppKey());
        store.setEnvironment(config.getEnvironment());
        store.setSenderId(config.getSenderId());
        store.setAppVersion(config.getAppVersion());

        // The receiver is registered only on the first successful initialize. On later calls the
        // old instance just loses its default flag, which lets createInstance replace it when the
        // app key is the same.
        if (instance == null) {
            final IntentFilter filter = new IntentFilter("com.cynovio.core.USER_ID_CHANGED");
            LocalBroadcastManager.getInstance(context).registerReceiver(userIdReceiver, filter);
        } else {
            instance.setDefaultInstance(false);
        }

        // createInstance can throw IllegalStateException for an invalid push type, after the store
        // has already been written. The new instance starts with the SDK's current user id.
        instance = PushInstance.createInstance(pushType, config);
        instance.setDefaultInstance(true);
        instance.setUserId(CynoVioSdk.getUserId());
    }

    /**
     * Initializes with Firebase Cloud Messaging(FCM).
     */
    @ApiEntry
    @Deprecated
    public static synchronized void initializeFcm(@NonNull final PushConfig config) {
        initialize(PushType.TYPE_FCM, config);
    }

    /**
     * 토스트 푸시가 초기화되었는지 검사합니다.
     * <p>
     * 예제 코드는 아래와 같습니다.
     * <pre>{@code
     *   if (CynoVioPush.isInitialized()) {
     *     ...
     *   }
     * }</pre>
     *
     * @return 초기 설정이 완료되었으면 {@code true}
     */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /**
     * Precondition: instance is non-null, which every caller checks first. TextUtils.equals treats
     * two nulls as equal, so only a real change updates the id and clears tokenUpdatePending. For
     * example, switching from "a" to "b" clears the flag, and calling again with "b" does nothing.
     */
    public static void syncUserId(@Nullable final String userId) {
        if (!TextUtils.equals(userId, instance.getUserId())) {
            instance.setUserId(userId);
            setTokenUpdatePending(false);
        }
    }

    public static boolean isTokenUpdatePending() {
        return tokenUpdatePending;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setTokenUpdatePending(boolean tokenUpdatePending) {
        CynoVioPush.tokenUpdatePending = tokenUpdatePending;
        return tokenUpdatePending;
    }

    public static PushInstance getInstance() {
        return instance;
    }

    /**
     * 기기에 등록된 모든 태그를 삭제합니다.
     *
     * @param callback Tag API Callback
     */
    @ApiEntry
    public static void removeAllTags(@NonNull final TagCallback callback) {
        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.notInitialized(), null);
                }
            });
            return;
        }

        syncUserId(CynoVioSdk.getUserId());
        instance.removeAllTags(callback);
    }

    /**
     * 전달받은 태그 목록을 삭제합니다.
     *
     * @param tags     삭제할 태그 리스트
     * @param callback Tag API callback
     */
    @ApiEntry
    public static void removeTags(@NonNull Set<String> tags, @NonNull TagCallback callback) {
        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.notInitialized(), null);
                }
            });
            return;
        }
        syncUserId(CynoVioSdk.getUserId());
        instance.removeTags(tags, callback);
    }

    /**
     * 푸시 메시지를 수신하기 위한 {@link MessageListener}를 등록합니다.
     *
     * @param listener 메시지 수신 리스너
     */
    public static void addMessageReceiveListener(@Nullable MessageListener listener) {
        // Needs no initialized instance; the listener is handed to PushListenerManager under the
        // RECEIVE_MESSAGE type.
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_MESSAGE, listener);
    }

    @ApiEntry
    public static synchronized void setPushToken(@Nullable TokenInfo token) {
        // Without an instance the token is dropped, and only a log line is written because there
        // is no callback to report it.
        if (instance == null) {
            Logger2.logInfo(TAG, PushResult.notInitialized().getMessage());
            return;
        }
        instance.setPushToken(token);
    }

    /**
     * 전달받은 태그 목록을 설정합니다.
     * SET api 사용시, 기존에 등록된 태그가 존재하면 전달받은 태그로 기존 태그 목록을 덮어씁니다.
     *
     * @param tags     추가하고자 하는 태그 목록
     * @param callback Tag API callback
     */
    @ApiEntry
    public static void setTags(@NonNull Set<String> tags, @NonNull TagCallback callback) {
        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.notInitialized(), null);
                }
            });
            return;
        }

        syncUserId(CynoVioSdk.getUserId());
        instance.setTags(tags, callback);
    }

    /**
     * {@link push.token.PushTokenUnregister} 작업을 요청하고 결과를 콜백으로 전달합니다.
     *
     * @param context  {@link Context}
     * @param callback {@link UnregisterTokenListener}
     */
    @ApiEntry
    public static synchronized void fetchUserId(@NonNull final Context context, @NonNull final UnregisterTokenListener callback) {
        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(PushResult.notInitialized(), null);
                }
            });
            return;
        }

        syncUserId(CynoVioSdk.getUserId());
        instance.fetchUserId(context, new UnregisterTokenListener() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable String userId) {
                // After a successful call, the stored user id is cleared only when a token is held
                // and the returned id does not contain that token's string. The pending flag is
                // cleared whatever the result, before the caller's callback runs.
                if (result.isSuccess() && userId != null && getInstance().getPushToken() != null && !userId.contains(getInstance().getPushToken().getToken())) {
                    PushStore.getInstance(context).setUserId(null);
                }
                setTokenUpdatePending(false);
                callback.onResult(result, userId);
            }
        });
    }

    @ApiEntry
    public static synchronized void requestToken(@NonNull final Context context, @NonNull final ResultCallback callback) {
        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final PushResult result = PushResult.notInitialized();
                    callback.onResult(result, null);
                }
            });
            return;
        }

        syncUserId(CynoVioSdk.getUserId());
        instance.requestToken(context, callback);
    }

    /**
     * 기본 수신 설정으로 업데이트합니다.
     *
     * @param context  {@link Context}
     * @param callback {@link RegisterTokenListener}
     */
    @ApiEntry
    public static void updateDefaultReceiveSettings(@NonNull Context context, @NonNull RegisterTokenListener callback) {
        // Delegates with null settings, the same value userIdReceiver passes when it re-registers.
        updateReceiveSettings(context, null, callback);
    }

    /**
     * 요청한 수신 설정 정보를 업데이트합니다.
     *
     * @param context         {@link Context}
     * @param receiveSettings 수신 설정값
     * @param callback        {@link RegisterTokenListener}
     */
    @ApiEntry
    public static synchronized void updateReceiveSettings(
            @NonNull Context context,
            @Nullable ReceiveSettings receiveSettings,
            @NonNull final RegisterTokenListener callback) {

        if (instance == null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final PushResult result = PushResult.notInitialized();
                    callback.onResult(result, null);
                }
            });
            return;
        }

        syncUserId(CynoVioSdk.getUserId());
        instance.updateReceiveSettings(context, receiveSettings, new RegisterTokenListener() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable RegisteredToken iapResponse) {
                // On success the pending flag is set, so a later user-id change can re-register.
                // The returned uid is stored when no token is held in memory or when the returned
                // token does not contain the held one.
                if (result.isSuccess() && iapResponse != null) {
                    setTokenUpdatePending(true);
                    if (getInstance().getPushToken() == null || !iapResponse.getToken().contains(getInstance().getPushToken().getToken())) {
                        PushStore.getInstance(context).setUserId(iapResponse.getUid());
                    }
                }
                callback.onResult(result, iapResponse);
            }
        });
    }
}
