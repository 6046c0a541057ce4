// Stand-in for Firebase Messaging (FirebaseMessagingService), not the real library: the service
// that FCM hands messages and new tokens to. The stand-in's FCM is FirebaseMessaging.deliver,
// which a run calls with a message, and FirebaseMessaging.newToken; they call onMessageReceived
// and onNewToken of the app's service.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
