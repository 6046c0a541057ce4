package push.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.notification.content.NotificationContentIntentService;
import com.cynovio.android.push.notification.content.ProxyNotificationContentActivity;

import androidx.annotation.Nullable;

import app.util2.StringUtils;

import intents.PendingIntents;

/**
 * {@link Intent} for a notification entry utility.
 *
 */
public class NotificationIntentFactory {
    /**
     * Creates a {@link PendingIntent} to process when a notification entry is clicked.
     *
     * @param context the context to create the intents with.
     * @param message the push message that requested to display a notification.
     *
     * @return the {@link PendingIntent} for the notification click action.
     */
    @Nullable
    public static PendingIntent createMessagePendingIntent(@NonNull Context context,
                                                           @NonNull CynoVioPushMessage message) {
        // A null intent means the message has no action and the package has no launch intent, so
        // no notification click target is made.
        Intent started = createMessageIntent(context, message);
        if (started == null) {
            return null;
        }

        // With CLEAR_TOP, an existing instance of the target activity is brought forward and the
        // activities above it are cleared, instead of stacking a new one.
        started.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return createPendingIntentFor(context, message, started);
    }

    /**
     * Creates a {@link PendingIntent} that processes the click of the notification and finally starts the notification content {@link Intent}.
     *
     * @param context       the context to create the intents with.
     * @param message       the push message that requested to display a notification.
     * @param contentIntent {@link PendingIntent} to execute after processing the click event.
     *
     * @return the {@link PendingIntent} for the notification click action.
     */
    @NonNull
    public static PendingIntent createContentIntent(@NonNull Context context,
                                                    @NonNull CynoVioPushMessage message,
                                                    @NonNull PendingIntent contentIntent) {
        // Wraps the real content intent so the click can be tracked first; the message and the
        // inner intent travel as extras under the keys NotificationContentIntentHandler reads.
        Intent started = new Intent();
        started.putExtra("com.cynovio.push.notification.MESSAGE", message);
        started.putExtra("com.cynovio.push.notification.CONTENT_INTENT", contentIntent);

        // On Android 11 and lower a service relays the click. Later versions block starting
        // activities from such trampolines, so a proxy activity is used.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            started.setClass(context, NotificationContentIntentService.class);
            return PendingIntents.serviceOf(context, started);
        } else {
            started.setClass(context, ProxyNotificationContentActivity.class);
            started.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return PendingIntents.activityOf(context, started);
        }
    }

    @NonNull
    public static PendingIntent createPendingIntentFor(@NonNull Context context,
                                                       @NonNull CynoVioPushMessage message,
                                                       @NonNull Intent started) {
        // The started intent is wrapped twice: first as an activity PendingIntent, then inside the
        // tracking intent from createContentIntent.
        PendingIntent contentIntent = PendingIntents.activityOf(context, started);

        return createContentIntent(context, message, contentIntent);
    }

    @Nullable
    public static Intent createMessageIntent(@NonNull Context context,
                                             @NonNull CynoVioPushMessage message) {
        // A non-empty action opens an action intent; otherwise the app's launch intent is used.
        String action = message.getClickAction();
        if (!StringUtils.isNullOrEmpty(action)) {
            return PendingIntents.actionIntent(action);
        }

        return PendingIntents.launchIntent(context);
    }
}
