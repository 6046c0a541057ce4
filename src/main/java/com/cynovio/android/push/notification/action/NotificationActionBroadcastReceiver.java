package com.cynovio.android.push.notification.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import push.action.NotificationActionIntentHandler;

/**
 * Receives a notification button (reply, dismiss, and up to Android 11 every button) and hands its
 * intent to the action intent handler.
 */
public class NotificationActionBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, and a new handler is made for each broadcast.
        new NotificationActionIntentHandler(context).handle(intent);
    }
}
