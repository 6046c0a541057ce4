/*
 * Receives the intents fired by notification action buttons and carries out the requested action.
 * handle() reads the action type, notification id, channel id and parcelled push message from the
 * extras, and returns silently when any of them is missing or invalid. It then dispatches. Reply
 * reads the typed text from the remote-input results. Open-app and open-URL fire a nested content
 * PendingIntent on API 31 and up, and below that launch the app or URI directly. Dismiss only
 * cancels. Each action that runs cancels the notification and reports a PushAction to the shared
 * PushListenerManager; all but dismiss first record an OPENED analytics event.
 */
package push.action;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushListenerManager;
import com.pridalio.android.push.analytics.AnalyticsEvent;
import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.CynoVioPushMessage;

import push.Logger2;

import notify.image.NotificationUtils;

import app.util2.StringUtils;

import androidx.annotation.VisibleForTesting;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

/**
 * Handler to handle intents created by {@link NotificationActionIntents}.
 */
public class NotificationActionIntentHandler {
    public static final String LOG_TAG = "NotificationActionIntentHandler";

    /**
     * Used for analytics, broadcasts, package lookups and starting activities.
     */
    @NonNull
    public final Context context;

    /**
     * Cancels the notification whose button was tapped.
     */
    @NonNull
    public final NotificationManagerCompat notificationManager;

    /**
     * Receives one PushAction per handled button.
     */
    @NonNull
    public final PushListenerManager listener;

    /**
     * Constructor
     *
     * @param context context.
     */
    public NotificationActionIntentHandler(@NonNull Context context) {
        // Wires in the platform notification manager and the process-wide listener manager
        // instance.
        this(context, NotificationManagerCompat.from(context), PushListenerManager.getInstance());
    }

    @Nullable
    public static String getReplyInput(@NonNull Bundle extras) {
        // Holds the random key chosen in NotificationActionButtons.replyButton, not the reply
        // text; the text is fetched with getExtraString under this key.
        return extras.getString("com.cynovio.push.notification.action.REPLY_INPUT_RESULT_KEY");
    }

    @Nullable
    public static String getOpenUrlLink(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.OPEN_URL_LINK");
    }

    @Nullable
    public static PushAction.ActionType getActionType(@NonNull Bundle extras) {
        final String value = extras.getString("com.cynovio.push.notification.action.ACTION_TYPE");
        // A missing or empty type yields null, which makes handle() ignore the intent.
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        return PushAction.ActionType.fromName(value);
    }

    @NonNull
    public static PushAction.Builder createActionBuilder(@NonNull PushAction.ActionType actionType, int notificationId,
                                                     @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        return new PushAction.Builder(actionType)
                         .setNotificationId(notificationId)
                         .setNotificationChannel(channelId)
                         .setMessage(message);
    }

    /**
     * Reads a text from the remote input results of the intent.
     *
     * @param intent Intent
     * @param key    extra key of reply input.
     * @return text for reply input.
     */
    @Nullable
    public static String getExtraString(@NonNull Intent intent, @NonNull String key) {
        // The typed text sits in the RemoteInput results bundle attached by the system, not in the
        // plain extras. The result is null when the intent carries no results.
        final Bundle bundle = RemoteInput.getResultsFromIntent(intent);
        if (bundle == null) {
            return null;
        }

        return bundle.getString(key);
    }

    @Nullable
    public static PendingIntent getContentIntent(@NonNull Bundle extras) {
        // Only a PendingIntent is accepted; any other parcelable under this key counts as absent.
        final Object object = extras.getParcelable("com.cynovio.push.notification.CONTENT_INTENT");
        if (object instanceof PendingIntent) {
            return (PendingIntent) object;
        }

        return null;
    }

    @Nullable
    public static CynoVioPushMessage getPushMessage(@NonNull Bundle extras) {
        final Object object = extras.getParcelable("com.cynovio.push.notification.MESSAGE");
        // Any other type under the message key is treated as missing, and handle() then returns
        // early.
        if (object instanceof CynoVioPushMessage) {
            return (CynoVioPushMessage) object;
        }

        return null;
    }

    @Nullable
    public static String getChannelId(@NonNull Bundle extras) {
        return extras.getString("com.cynovio.push.notification.action.NOTIFICATION_CHANNEL_ID");
    }

    public static int getNotificationId(@NonNull Bundle extras) {
        // A missing id defaults to -1, which handle() rejects as negative.
        return extras.getInt("com.cynovio.push.notification.action.NOTIFICATION_ID", -1);
    }

    @NonNull
    public final AnalyticsEvent createOpenedEvent(@NonNull CynoVioPushMessage message) {
        // The event is built from the message alone; trackOpened decides whether it is sent.
        return PushAnalytics.createEvent(context, "OPENED", message);
    }

    /**
     * Handle push notification action.
     *
     * @param intent Intent
     */
    public void handle(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        final PushAction.ActionType actionType = getActionType(extras);
        if (actionType == null) {
            return;
        }

        final int notificationId = getNotificationId(extras);
        // 0 is a valid id; only negatives, including the -1 default, are rejected.
        if (notificationId < 0) {
            Logger2.logInfo(LOG_TAG, "Notification ID must be 0 or greater than 0.");
            return;
        }

        final String channelId = getChannelId(extras);
        // Without a channel id no PushAction can be built, so the intent is ignored.
        if (StringUtils.isNullOrEmpty(channelId)) {
            return;
        }

        final CynoVioPushMessage message = getPushMessage(extras);
        if (message == null) {
            return;
        }

        switch (actionType) {
            case REPLY:
                final String replyInput = getReplyInput(extras);
                // Without a key no text can be looked up, so the reply is ignored entirely: no
                // tracking, cancel or listener call.
                if (!StringUtils.isNullOrEmpty(replyInput)) {
                    replyWithIntent(intent, replyInput, notificationId, channelId, message);
                }
                break;

            case OPEN_APP:
                // From API 31 (S) the action is carried by a content PendingIntent built in
                // NotificationActionIntents. If it is absent, nothing happens at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    final PendingIntent contentIntent = getContentIntent(extras);
                    if (contentIntent != null) {
                        openAppByPendingIntent(contentIntent, notificationId, channelId, message);
                    }
                } else {
                    openApp(notificationId, channelId, message);
                }
                break;

            case OPEN_URL:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    final PendingIntent contentIntent = getContentIntent(extras);
                    if (contentIntent != null) {
                        openUrlByPendingIntent(contentIntent, notificationId, channelId, message);
                    }
                } else {
                    // Below S the URL travels as a plain extra and is opened directly; an empty
                    // link ignores the action.
                    final String link = getOpenUrlLink(extras);
                    if (!StringUtils.isNullOrEmpty(link)) {
                        openUrl(link, notificationId, channelId, message);
                    }
                }
                break;

            case DISMISS:
                dismiss(notificationId, channelId, message);
                break;

            default:
                break;
        }
    }

    public final void cancelNotification(int notificationId) {
        notificationManager.cancel(notificationId);
    }

    @Deprecated
    public final void closeSystemDialogs() {
        // Only apps targeting below API 31 send the close-dialogs broadcast; for later targets the
        // method does nothing.
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.S) {
            final Intent closeSystemDialogsIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.sendBroadcast(closeSystemDialogsIntent);
        }
    }

    /**
     * Dismiss records no OPENED event, unlike the other actions.
     */
    public final void dismiss(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        cancelNotification(notificationId);
        closeSystemDialogs();

        notifyDismiss(notificationId, channelId, message);
    }

    public final void notifyDismiss(int notificationId,
                                    @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        notifyListener(createActionBuilder(PushAction.ActionType.DISMISS, notificationId, channelId, message).build());
    }

    public final void reply(int notificationId, @NonNull String channelId, @Nullable String text,
                            @NonNull CynoVioPushMessage message) {
        final PushAction.Builder builder = createActionBuilder(PushAction.ActionType.REPLY,
                                                           notificationId, channelId, message);
        // The text may be null when the results bundle or key is missing; the listener still
        // receives the action.
        builder.setUserText(text);

        notifyListener(builder.build());
    }

    public final void replyWithIntent(@NonNull Intent intent, @NonNull String replyInputResultKey,
                                      int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // Order is analytics, then cancel, then listener, so the notification is gone before
        // listeners react.
        trackOpened(message);
        cancelNotification(notificationId);
        reply(notificationId, channelId, getExtraString(intent, replyInputResultKey), message);
    }

    public final void openAppByPendingIntent(@NonNull PendingIntent activityIntent, int notificationId,
                                             @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpened(message);
        cancelNotification(notificationId);
        notifyOpenApp(notificationId, channelId, message);

        try {
            // Fired last, after the listener was told. A canceled PendingIntent is only logged, so
            // listeners may have seen OPEN_APP even though nothing opened.
            activityIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger2.logErrorWithCause(LOG_TAG, "Failed to send pending intent for notification", e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public final void openUrlByPendingIntent(@NonNull PendingIntent activityIntent, int notificationId,
                                             @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpened(message);
        cancelNotification(notificationId);
        notifyOpenUrl(notificationId, channelId, message);

        try {
            // Same order and failure handling as openAppByPendingIntent, but the listener is told
            // OPEN_URL.
            activityIntent.send();
        } catch (PendingIntent.CanceledException e) {
            Logger2.logErrorWithCause(LOG_TAG, "Failed to send pending intent for notification", e);
        }
    }

    @Deprecated
    public final void openUrl(@NonNull String url, int notificationId,
                              @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpened(message);
        cancelNotification(notificationId);
        closeSystemDialogs();

        notifyOpenUrl(notificationId, channelId, message);
        // The URL is opened through NotificationUtils.launchUri only after the listener has been
        // notified.
        closeNotificationPanel(url);
    }

    public final void notifyOpenUrl(int notificationId,
                                    @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        notifyListener(createActionBuilder(PushAction.ActionType.OPEN_URL, notificationId, channelId, message).build());
    }

    @Deprecated
    public final void closeNotificationPanel(@NonNull String url) {
        NotificationUtils.launchUri(context, url);
    }

    @Deprecated
    public final void openApp(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        trackOpened(message);
        cancelNotification(notificationId);
        closeSystemDialogs();

        notifyOpenApp(notificationId, channelId, message);
        launchApp();
    }

    @Deprecated
    public final void launchApp() {
        final PackageManager packageManager = context.getPackageManager();
        // With no package manager or no launch activity the app is not opened, although the
        // listener was already notified.
        if (packageManager == null) {
            return;
        }

        final Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }

        context.startActivity(intent);
    }

    public final void notifyOpenApp(int notificationId,
                                    @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        notifyListener(createActionBuilder(PushAction.ActionType.OPEN_APP, notificationId, channelId, message).build());
    }

    public final void trackOpened(@NonNull CynoVioPushMessage message) {
        // An OPENED event is only built when message.getAnalyticsEnabled() is true, and it is only sent when
        // event.isValid() is true.
        if (message.getAnalyticsEnabled()) {
            final AnalyticsEvent event = createOpenedEvent(message);
            if (event.isValid()) {
                sendAnalyticsEvent(event);
            }
        }
    }

    public final void sendAnalyticsEvent(@NonNull AnalyticsEvent event) {
        PushAnalytics.sendEvent(context, event);
    }

    public final void notifyListener(@NonNull PushAction pushAction) {
        // Every handled action reaches listeners through this single call.
        listener.onAction(pushAction);
    }

    @VisibleForTesting
    public NotificationActionIntentHandler(@NonNull Context context,
                                           @NonNull NotificationManagerCompat notificationManager,
                                           @NonNull PushListenerManager listener) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.listener = listener;
    }
}
