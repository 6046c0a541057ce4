/*
 * Builds the PendingIntents behind notification action buttons. All of them share four extras
 * (action type, notification id, channel id and push message) that NotificationActionIntentHandler
 * reads back. Dismiss and reply always target NotificationActionBroadcastReceiver. Open-app and
 * open-URL target that receiver on API 30 and below. On later versions they start
 * ProxyNotificationActionActivity and carry a nested activity PendingIntent under the
 * content-intent key, which the handler fires after its bookkeeping.
 */
package push.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.action.NotificationActionBroadcastReceiver;
import com.cynovio.android.push.notification.action.ProxyNotificationActionActivity;

import intents.PendingIntents;

import androidx.annotation.Nullable;

public class NotificationActionIntents {
    @NonNull
    public static Intent createBaseIntent(@NonNull String actionType, int notificationId,
                                          @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // These keys must match the getters in NotificationActionIntentHandler. The type is stored
        // via the enum's toString and parsed back there with fromName.
        final Intent intent = new Intent();
        intent.putExtra("com.cynovio.push.notification.action.ACTION_TYPE", actionType);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_ID", notificationId);
        intent.putExtra("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID", channelId);
        intent.putExtra("com.cynovio.push.notification.MESSAGE", message);

        return intent;
    }

    @NonNull
    public static PendingIntent dismissIntent(@NonNull Context context, int notificationId,
                                              @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        final Intent intent = createBaseIntent(PushAction.ActionType.DISMISS.toString(),
                                               notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);

        return PendingIntents.broadcastOf(context, intent);
    }

    @NonNull
    public static PendingIntent openAppIntent(@NonNull Context context, int notificationId,
                                              @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        final Intent intent = createBaseIntent(PushAction.ActionType.OPEN_APP.toString(),
                                               notificationId, channelId, message);
        // Through API 30 a broadcast is used; from API 31 the intent is routed through an activity
        // instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);

            return PendingIntents.broadcastOf(context, intent);
        }

        final Intent launchIntent = PendingIntents.launchIntent(context);
        // Without a launch intent no content intent is stored, and the handler then does nothing
        // for this button on API 31 and up.
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT",
                            PendingIntents.activityOf(context, launchIntent));
        }

        intent.setClass(context, ProxyNotificationActionActivity.class);
        // CLEAR_TOP is applied both to the nested launch intent and to the proxy activity intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntents.activityOf(context, intent);
    }

    @NonNull
    public static PendingIntent replyIntent(@NonNull Context context, @NonNull String replyInputResultKey,
                                            int notificationId, @NonNull String channelId,
                                            @NonNull CynoVioPushMessage message) {
        final Intent intent = createBaseIntent(PushAction.ActionType.REPLY.toString(),
                                               notificationId, channelId, message);
        intent.setClass(context, NotificationActionBroadcastReceiver.class);
        intent.putExtra("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY", replyInputResultKey);

        // FLAG_MUTABLE is added above API 30 because the system must fill the typed reply into
        // this intent. FLAG_UPDATE_CURRENT refreshes the extras of a matching existing
        // PendingIntent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            flags = flags | PendingIntent.FLAG_MUTABLE;
        }

        return PendingIntents.broadcastWithFlags(context, intent, flags);
    }

    @NonNull
    public static PendingIntent openUrlIntent(@NonNull Context context, @Nullable String link,
                                              int notificationId, @NonNull String channelId,
                                              @NonNull CynoVioPushMessage message) {
        final Intent intent = createBaseIntent(PushAction.ActionType.OPEN_URL.toString(),
                                               notificationId, channelId, message);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            intent.setClass(context, NotificationActionBroadcastReceiver.class);
            // Below API 31 the link travels as a plain extra; if it is null, the handler finds no
            // link and ignores the tap.
            if (link != null) {
                intent.putExtra("com.cynovio.push.notification.action.OPEN_URL_LINK", link);
            }

            return PendingIntents.broadcastOf(context, intent);
        }

        // A null link means no content intent, so on API 31 and up tapping this button has no
        // effect in the handler.
        if (link != null) {
            final Intent viewUrlIntent = PendingIntents.viewUrlIntent(link);
            viewUrlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            intent.putExtra("com.cynovio.push.notification.CONTENT_INTENT",
                            PendingIntents.activityOf(context, viewUrlIntent));
        }

        intent.setClass(context, ProxyNotificationActionActivity.class);
        // The proxy activity only forwards to the handler, which then fires the nested view-URL
        // intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntents.activityOf(context, intent);
    }
}
