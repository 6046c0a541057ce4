package com.cynovio.android.push.notification.action;

import android.app.Activity;
import android.os.Bundle;

import push.action.NotificationActionIntentHandler;

/**
 * Receives a notification button that opens the app or a URL from Android 12 on, hands its intent
 * to the action intent handler and finishes.
 */
public class ProxyNotificationActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handled before finish, so the activity shows nothing and leaves at once.
        new NotificationActionIntentHandler(this).handle(getIntent());
        finish();
    }
}
