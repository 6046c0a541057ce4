// Stand-in for Firebase Messaging (FirebaseMessaging), not the real library, and for FCM itself.
// A run sets it up with the app and the FCM sender id (setUp); the device token it hands out is
// made from them: "fcm:" + sender id + ":" + the app's package name, and ":" + a count once it
// has issued new ones. Before setUp, getToken fails as FCM does without a Firebase app. deliver
// hands a message from the sender to the app's messaging service: it creates the service named in
// the manifest for com.google.firebase.MESSAGING_EVENT on the app's context and calls its
// onMessageReceived; newToken issues the app a new token and calls the service's onNewToken.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class FirebaseMessaging {
    public static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static volatile Context context;
    private static volatile String senderId;
    private static volatile int newTokens;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** Sets up the stand-in FCM for the app with its sender id. */
    public static void setUp(Context appContext, String fcmSenderId) {
        context = appContext.getApplicationContext();
        senderId = fcmSenderId;
        newTokens = 0;
    }

    public Task<String> getToken() {
        if (context == null || senderId == null) {
            return new Task<>(null, new IllegalStateException("Default FirebaseApp is not initialized in this process."));
        }
        // Unlike FCM's opaque server-issued token, this one is derived: sender 123 and package a.b
        // give "fcm:123:a.b", then "fcm:123:a.b:1" after one newToken().
        return new Task<>("fcm:" + senderId + ":" + context.getPackageName() + (newTokens > 0 ? ":" + newTokens : ""), null);
    }

    /** Hands a message with the data from the set-up sender to the app's messaging service. */
    public static void deliver(Map<String, String> data) throws ReflectiveOperationException {
        service().onMessageReceived(new RemoteMessage(senderId, data));
    }

    /** Issues the app a new token, in place of the one it had, and hands it to its messaging service. */
    public static void newToken() throws ReflectiveOperationException {
        newTokens++;
        service().onNewToken(INSTANCE.getToken().getResult());
    }

    private static FirebaseMessagingService service() throws ReflectiveOperationException {
        if (context == null) {
            throw new IllegalStateException("FCM stand-in is not set up.");
        }
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("No service for " + MESSAGING_EVENT + " in the manifest.");
        }
        FirebaseMessagingService service = (FirebaseMessagingService)
                Class.forName(services.get(0).serviceInfo.name).getConstructor().newInstance();
        // As Android does when it starts a service: the service's base context is the app's.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(service, context);
        // onCreate runs, but onDestroy never does, unlike a service that Android stops.
        service.onCreate();
        return service;
    }
}
