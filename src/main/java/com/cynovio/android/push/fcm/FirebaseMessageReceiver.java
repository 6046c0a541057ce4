/*
 * Receives FCM messages and token refreshes. Each incoming message is converted to the SDK's push
 * message and handed to MessageHandler together with its sender. On a new token, the stored app
 * key and service zone decide whether anything happens; without both it only logs and returns.
 * Otherwise it reuses the PushInstance for that app key or rebuilds one from stored settings. It
 * then runs PushTokenRegistrar.sync and logs the outcome together with the previously stored
 * token.
 */
package com.cynovio.android.push.fcm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import cynovio.core.CynoVioSdk;
import cynovio.core.ServiceZone;
import logging.PushLogger;
import push.fcm.FcmMessageConverter;
import core.LogLevel;
import store.PushStore;
import push.RegisteredToken;
import push.RegisterTokenListener;
import push.Logger2;
import push.MessageHandler;
import push.PushConfig;
import push.PushInstance;
import push.PushResult;
import push.token.PushTokenRegistrar;

/**
 * FCM 푸시 메시지를 수신하는 서비스입니다.
 */
public class FirebaseMessageReceiver extends FirebaseMessagingService {
    public static final String TAG = FirebaseMessageReceiver.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 수신한 메시지를 변환하여 처리기로 전달합니다.
        MessageHandler.dispatchMessage(this, new FcmMessageConverter(remoteMessage).toPushMessage(this), remoteMessage.getFrom());
    }

    @Override
    public void onNewToken(String fcmToken) {
        PushStore appInfoStore = PushStore.getInstance(this);
        String appKey = appInfoStore.getAppKey();
        ServiceZone zone = appInfoStore.getEnvironment();
        // An empty app key means no initialization was stored, so there is no app to register for;
        // the method returns without queuing anything.
        if (TextUtils.isEmpty(appKey)) {
            // @formatter:off
            Logger2.logDebug(TAG, "It's the first time that you get a token. Or You must initialize the ToastPush by calling ToastPush.initialize(...).");
            // @formatter:on
            return;
        }

        if (zone == null) {
            // @formatter:off
            Logger2.logDebug(TAG, "It's the first time that you get a token. Or You must initialize the ToastPush by calling ToastPush.initialize(...).");
            // @formatter:on
            return;
        }

        PushInstance pushInstance = PushInstance.getInstance(appKey);
        // No instance exists for this app key, so one is rebuilt from the zone, sender ID and app
        // version saved in PushStore, and the current user ID from CynoVioSdk is attached.
        if (pushInstance == null) {
            String senderId = appInfoStore.getSenderId();
            String appVersion = appInfoStore.getAppVersion();

            // PushInstance 생성
            PushConfig pushConfig = new PushConfig.Builder(this, appKey).setEnvironment(zone)
                                                                        .setSenderId(senderId)
                                                                        .setAppVersion(appVersion)
                                                                        .build();
            pushInstance = PushInstance.createInstance("FCM", pushConfig);
            pushInstance.setUserId(CynoVioSdk.getUserId());
        }

        // Read before sync runs, so the log records the token that was stored prior to this
        // update.
        final String oldToken = appInfoStore.loadRegistrationId(this, "FCM");
        RegisterTokenListener result = new RegisterTokenListener() {
            @Override
            public void onResult(@NonNull PushResult result, @Nullable RegisteredToken cipherFactory) {
                // cipherFactory may be null, in which case uid and token are logged as null; the
                // result's cause is passed through so failed registrations keep their exception.
                Map<String, Object> params = new HashMap<>();
                params.put("oldToken", oldToken);

                // 토큰등록 로그 수집
                PushLogger.log(FirebaseMessageReceiver.this,
                                LogLevel.INFO,
                                "REGISTER",
                                "Update FCM token : " + result.getMessage(),
                                "FCM",
                                cipherFactory != null ? cipherFactory.getUid() : null,
                                cipherFactory != null ? cipherFactory.getToken() : null,
                                params,
                                result.getCause());
            }
        };

        PushTokenRegistrar registrar = new PushTokenRegistrar(this, pushInstance, null, result);
        registrar.sync();
    }
}
