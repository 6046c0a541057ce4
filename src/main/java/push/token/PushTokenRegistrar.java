/*
 * Registers this device's push token with the push server. sync collects the stored state into
 * fields. If the value sent as uid or the receive settings are missing, refreshToken first looks
 * up the existing registration to fill them in. requestToken then gets a fresh token from the push
 * provider, sends a RegistrationRequest, and on success saves the token and settings locally and
 * looks up the new registration to return it. Every outcome reaches resultListener on the main
 * thread, and the fields are changed by the callbacks as the run goes on.
 */
package push.token;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.push.CynoVioPushException;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import app.push.PushApiClient;
import app.push.PushCallback;
import app.push.PushTokenInfo;
import app.push.RegistrationRequest;
import app.util2.StringUtils;
import app.util2.ThreadUtils;
import app.util2.TimeZoneUtils;
import core.LogLevel;
import cynovio.core.CynoVioCore;
import logging.PushLogger;
import store.PushStore;
import push.PushConfig;
import push.PushInstance;
import push.PushResult;
import push.ReceiveSettings;
import push.RegisterTokenListener;
import push.RegisteredToken;
import push.ResultCallback;
import push.TokenInfo;
import push.TokenProviderCallback;

public final class PushTokenRegistrar implements PushTokenTask {
    @NonNull
    public final Context context;
    @NonNull
    public final PushInstance registry;
    @Nullable
    public ReceiveSettings appInfo;
    @NonNull
    public final RegisterTokenListener resultListener;

    @Nullable
    public String pushToken;
    @Nullable
    public String tenantId;
    @Nullable
    public String tenantToken;

    public PushTokenRegistrar(@NonNull Context context,
                              @NonNull PushInstance registry,
                              @Nullable ReceiveSettings appInfo,
                              @NonNull RegisterTokenListener resultListener) {
        this.context = context;
        this.registry = registry;
        this.appInfo = appInfo;
        this.resultListener = resultListener;
    }

    @Override
    @androidx.annotation.AnyThread
    public void sync() {
        pushToken = registry.getUserId();
        tenantToken = registry.getRegistrationId();

        TokenInfo pushTokenInfo = registry.getPushToken();
        if (pushTokenInfo != null) {
            tenantId = pushTokenInfo.getToken();
            // The sender id replaces the user id even when it is empty, which then forces the
            // refresh path.
            pushToken = pushTokenInfo.getSenderId();

            // An empty registration id stays empty, so the lookup in refreshToken reports 105
            // without a request.
            if (!TextUtils.isEmpty(tenantToken)) {
                tenantToken = tenantToken + TENANT_PREFIX + tenantId;
            }
        }

        // If the uid or the settings are missing, the existing registration is looked up first;
        // otherwise the provider is asked for a token directly.
        if (StringUtils.isNullOrEmpty(pushToken) || appInfo == null) {
            refreshToken();
        } else {
            requestToken();
        }
    }

    public final void refreshToken() {
        registerToken(tenantToken, new ResultCallback() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable RegisteredToken tokenInfo) {
                // 105: the token has never been registered
                if (result.isFailure() && result.getCode() != 105) {
                    deliverResult(result, null);
                    return;
                }

                // Only missing values are filled in; values collected by sync are kept.
                if (tokenInfo != null) {
                    if (StringUtils.isNullOrEmpty(pushToken)) {
                        pushToken = tokenInfo.getUid();
                    }

                    if (appInfo == null) {
                        appInfo = tokenInfo.getAgreement();
                    }
                }

                requestToken();
            }
        });
    }

    public final void registerToken(@Nullable String token, @NonNull ResultCallback callback) {
        // An empty token answers 105 synchronously on the calling thread, with no request made.
        if (TextUtils.isEmpty(token)) {
            callback.onResult(
                    new PushResult(105, "Token has never been registered."),
                    null
            );
            return;
        }

        String pushType = registry.getPushType();
        PushConfig config = registry.getConfig();
        PushTokenInfo info = new PushTokenInfo(token, pushType);
        PushApiClient client = new PushApiClient(context, config.getEnvironment());

        client.queryToken(config.getAppKey(), info, new PushCallback<RegisteredToken>() {
            @Override
            public void onSuccess(RegisteredToken data) {
                callback.onResult(PushResult.success(), data);
            }

            @Override
            public void onFailure(CynoVioPushException e) {
                // A server-side 40401 means the token is not registered.
                PushResult result = new PushResult(
                        e.getCode() == 40401 ? 105 : 104,
                        e.getMessage(),
                        e
                );

                callback.onResult(result, null);
            }
        });
    }

    public final void requestToken() {
        // The push type comes from the provider, and the same value is used for the request and
        // the local store.
        final String pushType = registry.getProvider().getPushType();

        registry.getProvider().requestToken(context, new TokenProviderCallback() {
            @Override
            public void onToken(@NonNull PushResult result, @Nullable final String token) {
                if (result.isFailure()) {
                    logError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage());
                    deliverResult(result, null);
                    return;
                }

                // A success with no usable token is turned into failure code 101.
                if (StringUtils.isNullOrEmpty(token)) {
                    logError("GET_TOKEN", token, "Failed to get a token with a push provider", result.getMessage());
                    deliverResult(new PushResult(101, "Token is null or empty"), null);
                    return;
                }

                final String deviceId = CynoVioCore.getInstance().getDeviceId(context);

                String refreshToken = token;

                // Example: provider token "f1" and tenantId "t9" register "f1#tenant=t9".
                if (tenantId != null) {
                    refreshToken = token + TENANT_PREFIX + tenantId;
                }

                // The device id is the last fallback for the uid, after the user id, sender id and
                // looked-up uid.
                if (StringUtils.isNullOrEmpty(pushToken)) {
                    pushToken = deviceId;
                }

                // Stored settings are preferred, then the defaults; the value chosen here is what
                // gets saved on success.
                if (appInfo == null) {
                    ReceiveSettings settings = registry.getReceiveSettings();

                    if (settings == null) {
                        settings = ReceiveSettings.createDefault();
                    }

                    appInfo = settings;
                }

                final PushConfig config = registry.getConfig();

                RegistrationRequest.Builder builder = RegistrationRequest.builder(refreshToken)
                        .setAgreement(appInfo)
                        .setCountry(config.getSenderId())
                        .setLanguage(config.getAppVersion())
                        .setDeviceId(deviceId)
                        .setPushType(pushType)
                        .setTimezoneId(TimeZoneUtils.getTimeZoneId())
                        .setUid(pushToken);

                // An old token is sent only when one exists and differs. For example, tenantToken
                // "old#tenant=t9" against "f1#tenant=t9" sends it, and the refresh is logged.
                if (!StringUtils.isNullOrEmpty(tenantToken) && !refreshToken.equals(tenantToken)) {
                    logRequestError("REGISTER", refreshToken, tenantToken, "Refresh a token");
                    builder.setOldToken(tenantToken);
                }

                RegistrationRequest request = builder.build();

                new PushApiClient(context, config.getEnvironment()).registerToken(
                        config.getAppKey(),
                        request,
                        new PushCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // The raw provider token, without the tenant suffix, and the
                                // settings are stored only after the server has accepted the
                                // registration.
                                PushStore.getInstance(context).updateToken(context, pushType, token);
                                PushStore.getInstance(context).saveReceiveSettings(context, pushType, appInfo);

                                // The server's response string is used as the lookup key, and that
                                // lookup's result, including 105, is what the listener receives.
                                registerToken(data, new ResultCallback() {
                                    @Override
                                    public void onResult(@NonNull PushResult result, @Nullable RegisteredToken data) {
                                        deliverResult(result, data);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(CynoVioPushException e) {
                                // Every registration failure becomes 104, and local storage is
                                // left as it was.
                                PushResult result = new PushResult(104, e.getMessage(), e);
                                deliverResult(result, null);
                            }
                        }
                );
            }
        });
    }

    /**
     * The listener always runs on the main thread, whichever callback thread delivered the
     * outcome.
     */
    public final void deliverResult(@NonNull final PushResult result, @Nullable final RegisteredToken data) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                resultListener.onResult(result, data);
            }
        });
    }

    public final void logRequestError(@NonNull String method,
                                      @Nullable String deviceId,
                                      @NonNull String deviceToken,
                                      @NonNull String message) {
        PushLogger.logTokenRefresh(context, method, message, registry.getPushType(), pushToken, deviceId, deviceToken);
    }

    public final void logError(@NonNull String method,
                               @Nullable String deviceId,
                               @NonNull String message,
                               @NonNull String details) {
        // The details text goes into the extra map under "detailMessage"; the current pushToken
        // value is logged with it.
        Map<String, Object> extra = new HashMap<>();
        extra.put("detailMessage", details);

        PushLogger.log(
                context,
                LogLevel.ERROR,
                method,
                message,
                registry.getPushType(),
                pushToken,
                deviceId,
                extra,
                null
        );
    }
}
