/*
 * Asks the push server for the registration behind the locally stored registration id and reports
 * the result to a ResultCallback on the main thread. The lookup token is the registration id, with
 * TENANT_PREFIX and the stored token's value appended when a TokenInfo exists. With no stored id,
 * it reports code 105 without any request. A server code of 40401 maps to 105; every other failure
 * maps to 104 and is logged.
 */
package push.token;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.push.CynoVioPushException;

import androidx.annotation.Nullable;

import app.push.PushApiClient;
import app.push.PushCallback;
import app.push.PushTokenInfo;
import app.util2.ThreadUtils;
import logging.PushLogger;
import push.PushConfig;
import push.PushInstance;
import push.PushResult;
import push.RegisteredToken;
import push.ResultCallback;
import push.TokenInfo;

public final class PushTokenInfoQuery implements PushTokenTask {
    @NonNull
    public final Context context;
    @NonNull
    public final PushInstance registry;
    @NonNull
    public final ResultCallback listener;

    public PushTokenInfoQuery(@NonNull Context context,
                              @NonNull PushInstance registry,
                              @NonNull ResultCallback listener) {
        this.context = context;
        this.registry = registry;
        this.listener = listener;
    }

    @Override
    @androidx.annotation.AnyThread
    public void sync() {
        final PushConfig config = registry.getConfig();
        final String pushType = registry.getPushType();

        // The network is never touched on this path, but the result still reaches the listener
        // through the main-thread post.
        if (TextUtils.isEmpty(registry.getRegistrationId())) {
            notifyListener(new PushResult(105, "Token has never been registered."), null);
            return;
        }

        String pushToken;
        TokenInfo pushTokenInfo = registry.getPushToken();
        if (pushTokenInfo != null) {
            // Example: registration id "abc" and token "t1" give "abc#tenant=t1".
            pushToken = registry.getRegistrationId() + PushTokenTask.TENANT_PREFIX + pushTokenInfo.getToken();
        } else {
            pushToken = registry.getRegistrationId();
        }

        final PushTokenInfo info = new PushTokenInfo(pushToken, pushType);
        final String capturedToken = pushToken;
        PushApiClient client = new PushApiClient(context, config.getEnvironment());

        client.queryToken(config.getAppKey(), info, new PushCallback<RegisteredToken>() {
            @Override
            public void onSuccess(RegisteredToken data) {
                notifyListener(PushResult.success(), data);
            }

            @Override
            public void onFailure(CynoVioPushException e) {
                // A server-side 40401 means the token is not registered.
                PushResult result = new PushResult(
                        e.getCode() == 40401 ? 105 : 104,
                        e.getMessage(),
                        e
                );

                // Logged only on failure, with the user id in the device-id slot and the composite
                // token as the device token.
                logError(registry.getUserId(), capturedToken, "Failed to get tokeninfo.");
                notifyListener(result, null);
            }
        });
    }

    /**
     * The listener always runs on the main thread, whichever thread sync or the client callback
     * used.
     */
    public final void notifyListener(@NonNull final PushResult result, @Nullable final RegisteredToken data) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result, data);
            }
        });
    }

    public final void logError(@Nullable String deviceId,
                               @Nullable String deviceToken,
                               @NonNull String details) {
        PushLogger.logFailure(context, "QUERY", details, registry.getPushType(), deviceId, deviceToken, null, null);
    }
}
