package com.cynovio.android.push.notification.content;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import push.notification.NotificationContentIntentHandler;

/**
 * Receives a notification click up to Android 11 and hands its intent to the content intent
 * handler.
 */
public class NotificationContentIntentService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new NotificationContentIntentHandler(this).handleIntent(intent);
        // stopSelf(startId) stops only when no later start has come in, and START_NOT_STICKY keeps
        // the system from restarting it with a null intent.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound and only works when started with an intent.
        return null;
    }
}
