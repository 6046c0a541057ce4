package com.cynovio.android.push.notification.content;

import android.app.Activity;
import android.os.Bundle;

import push.notification.NotificationContentIntentHandler;

/**
 * Receives a notification click from Android 12 on (no service trampolines), hands its intent to
 * the content intent handler and finishes.
 */
public class ProxyNotificationContentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is handled before finish, so from Android 12 on the click starts from an
        // activity that shows nothing.
        new NotificationContentIntentHandler(this).handleIntent(getIntent());
        finish();
    }
}
