/*
 * Base broadcast receiver for push messages. onReceive reads the message and sender extras that
 * MessageHandler.dispatchMessage attaches, wraps them in a PushPayload on the fixed channel
 * "toast-default-channel", and passes the payload to the subclass's onMessageReceived. The final
 * helpers let a subclass check foreground state through ActivityLifecycle and build a content
 * PendingIntent through NotificationIntentFactory. They also post a notification through
 * ToastPush, either from the payload's text and message or from a prebuilt Notification.
 */
package push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;

import androidx.annotation.Nullable;

import app.notification.ToastPush;

import push.notification.NotificationIntentFactory;

import push2.PushPayload;

import lifecycle.ActivityLifecycle;

public abstract class BasePushReceiver extends BroadcastReceiver {

    public abstract void onMessageReceived(@NonNull final Context context, @NonNull final PushPayload payload);

    public final boolean isAppForeground() {
        return ActivityLifecycle.isForeground();
    }

    public final void notify(@NonNull final Context context, @NonNull final PushPayload payload, @Nullable final PendingIntent intent) {
        ToastPush.showNotificationOnChannelWithIntent(context, payload.getText(), payload.getMessage(), intent);
    }

    public final void notify(@NonNull final Context context, @NonNull final PushPayload payload) {
        ToastPush.showNotificationOnChannel(context, payload.getText(), payload.getMessage());
    }

    @NonNull
    public final PendingIntent getContentIntent(@NonNull final Context context, @NonNull final PushPayload payload, @NonNull final Intent launchIntent) {
        return NotificationIntentFactory.createPendingIntentFor(context, payload.getMessage(), launchIntent);
    }

    public final void notify(@NonNull final Context context, final int id, @NonNull final Notification notification) {
        ToastPush.notify(context, id, notification);
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // The extras are read with the same key constants MessageHandler writes. If the sender was
        // null at dispatch, the sender extra is never put, so getStringExtra yields null here.
        final CynoVioPushMessage message = intent.getParcelableExtra(MessageHandler.EXTRA_MESSAGE);
        final String sender = intent.getStringExtra(MessageHandler.EXTRA_SENDER);
        final PushPayload payload = new PushPayload("toast-default-channel", message, sender);
        onMessageReceived(context, payload);
    }
}
