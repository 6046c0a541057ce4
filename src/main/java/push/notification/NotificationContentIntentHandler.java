/*
 * Processes the intent fired when a push notification is clicked. handleIntent reads the message
 * and the wrapped content PendingIntent from the intent extras. When analytics is on it records an
 * OPENED event, then it notifies the PushListenerManager and finally sends the content intent so
 * the target screen opens. The message and the content intent are handled independently, so if
 * either is missing the other is still processed. The extra keys match those written by
 * NotificationIntentFactory.createContentIntent.
 */
package push.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.message.CynoVioPushMessage;

import androidx.annotation.Nullable;

import push.Logger2;

/**
 * A handler class that handles a click action {@link Intent}.
 */
public class NotificationContentIntentHandler {
    public static final String LOG_TAG = "NotificationContentIntentHandler";

    @NonNull
    public final Context                                   context;
    @NonNull
    public final PushListenerManager listener;

    /**
     * Creates a {@link NotificationContentIntentHandler} instance.
     *
     * @param context the context to start the click action.
     */
    public NotificationContentIntentHandler(@NonNull Context context) {
        // Uses the shared PushListenerManager.
        this(context, PushListenerManager.getInstance());
    }

    /**
     * Lets a caller supply a listener manager in place of the shared instance.
     */
    public NotificationContentIntentHandler(@NonNull Context context, @NonNull PushListenerManager listener) {
        this.context = context;
        this.listener = listener;
    }

    @Nullable
    public static PendingIntent getContentIntent(@NonNull Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        // The instanceof test also covers a missing key, since getParcelable then yields null, so
        // either a wrong type or an absent extra returns null.
        if (parcelable instanceof PendingIntent) {
            return (PendingIntent)parcelable;
        }

        return null;
    }

    @Nullable
    public static CynoVioPushMessage getMessage(@NonNull Bundle bundle) {
        Parcelable parcelable = bundle.getParcelable("com.cynovio.push.notification.MESSAGE");
        if (parcelable instanceof CynoVioPushMessage) {
            return (CynoVioPushMessage)parcelable;
        }

        return null;
    }

    @NonNull
    public final AnalyticsEvent createOpenedEvent(@NonNull CynoVioPushMessage message) {
        return PushAnalytics.createEvent(context, "OPENED", message);
    }

    /**
     * Handles a click action {@link Intent} for the notification.
     *
     * @param intent the click action {@link Intent}.
     */
    public void handleIntent(@Nullable Intent intent) {
        // A null intent, or one without extras, is ignored without error.
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        CynoVioPushMessage message = getMessage(bundle);
        // Analytics runs before the listener is notified. With no message neither step happens,
        // but the content intent below is still sent.
        if (message != null) {
            trackOpenEvent(message);
            notifyListener(message);
        }

        PendingIntent contentIntent = getContentIntent(bundle);
        if (contentIntent != null) {
            try {
                // If the PendingIntent was cancelled, the failure is only logged, so a click never
                // throws out of this handler.
                contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logger2.logErrorWithCause(LOG_TAG, "Failed to send pending intent for notification", e);
            }
        }
    }

    public final void sendAnalyticsEvent(@NonNull AnalyticsEvent event) {
        PushAnalytics.sendEvent(context, event);
    }

    public final void trackOpenEvent(@NonNull CynoVioPushMessage message) {
        // Messages with analytics turned off send nothing. Otherwise the OPENED event is sent only
        // when isValid reports true.
        if (!message.getAnalyticsEnabled()) {
            return;
        }

        AnalyticsEvent event = createOpenedEvent(message);
        if (event.isValid()) {
            sendAnalyticsEvent(event);
        }
    }

    public final void notifyListener(@NonNull CynoVioPushMessage message) {
        listener.onNotificationClick(message);
    }
}
