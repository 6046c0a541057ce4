/*
 * Asks the push server to remove the registration behind the locally stored registration id. The
 * token sent is the registration id, with TENANT_PREFIX and the stored token's value appended when
 * a TokenInfo exists. With no stored id, it reports code 0 without contacting the server. Every
 * server failure becomes code 104 and is logged. The result, and on success the server's response
 * string, reach the UnregisterTokenListener on the main thread.
 */
package push.token;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.push.CynoVioPushException;

import androidx.annotation.Nullable;

import app.push.PushApiClient;
import app.push.PushCallback;
import app.push.UnregistrationRequest;
import app.util2.ThreadUtils;
import logging.PushLogger;
import push.PushConfig;
import push.PushInstance;
import push.PushResult;
import push.TokenInfo;
import push.UnregisterTokenListener;

public final class PushTokenUnregister implements PushTokenTask {
    @NonNull
    public final Context context;
    @NonNull
    public final PushInstance registry;
    @NonNull
    public final UnregisterTokenListener listener;

    public PushTokenUnregister(@NonNull Context context,
                               @NonNull PushInstance registry,
                               @NonNull UnregisterTokenListener listener) {
        this.context = context;
        this.registry = registry;
        this.listener = listener;
    }

    @Override
    @androidx.annotation.AnyThread
    public void sync() {
        String pushType = registry.getPushType();
        final PushConfig config = registry.getConfig();

        if (TextUtils.isEmpty(registry.getRegistrationId())) {
            // Nothing is sent on this path; the listener still gets the result through the
            // main-thread post.
            notifyListener(new PushResult(0, "Already a token has been unregistered."), null);
            return;
        }

        String pushToken;
        TokenInfo pushTokenInfo = registry.getPushToken();
        if (pushTokenInfo != null) {
            // Example: registration id "abc" and token "t1" give "abc#tenant=t1", the same key
            // PushTokenInfoQuery uses.
            pushToken = registry.getRegistrationId() + PushTokenTask.TENANT_PREFIX + pushTokenInfo.getToken();
        } else {
            pushToken = registry.getRegistrationId();
        }

        final UnregistrationRequest request = new UnregistrationRequest(pushType, pushToken);
        final String capturedToken = pushToken;
        PushApiClient client = new PushApiClient(context, config.getEnvironment());

        client.unregisterToken(config.getAppKey(), request, new PushCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The server's response string is passed on unchanged as data.
                notifyListener(PushResult.success(), data);
            }

            @Override
            public void onFailure(CynoVioPushException e) {
                // Unlike the lookup tasks, there is no 40401-to-105 mapping here; every failure is
                // 104.
                PushResult result = new PushResult(104, e.getMessage(), e);
                // The user id goes into the device-id slot and the composite token into the
                // device-token slot, with the exception attached.
                logError(
                        "UNREGISTER",
                        registry.getUserId(),
                        capturedToken,
                        "Failed to unregister token.",
                        e
                );

                notifyListener(result, null);
            }
        });
    }

    /**
     * The listener always runs on the main thread, whichever thread sync or the client callback
     * used.
     */
    public final void notifyListener(@NonNull final PushResult result, @Nullable final String data) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, data);
            }
        });
    }

    public final void logError(String method,
                               @Nullable String deviceId,
                               @Nullable String deviceToken,
                               @NonNull String message,
                               @Nullable Throwable throwable) {
        PushLogger.logFailure(context, method, message, registry.getPushType(), deviceId, deviceToken, null, throwable);
    }
}
