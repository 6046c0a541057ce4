/*
 * Delivers an incoming push message. dispatchMessage may record a RECEIVED analytics event, then
 * hands the message to app receivers if any exist, otherwise decides whether to show a system
 * notification, and finally informs PushListenerManager. getMessageReceivers finds those receivers
 * by querying the package manager for this app's own receivers of ACTION_MESSAGE_EVENT and turning
 * each into an explicit intent. BasePushReceiver reads the EXTRA_MESSAGE and EXTRA_SENDER keys set
 * here.
 */
package push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.cynovio.android.push.analytics.PushAnalytics;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;

import androidx.annotation.Nullable;

import app.notification.ToastNotificationOptions;
import app.notification.ToastPush;

import lifecycle.ActivityLifecycle;

import java.util.ArrayList;
import java.util.List;

public final class MessageHandler {

    public static final String TAG = "CynoVioPushMessageHandler";

    public static final String RECEIVE_PERMISSION = "toast.push.permission.RECEIVE";
    public static final String ACTION_MESSAGE_EVENT = "com.pridalio.android.push.MESSAGE_EVENT";
    public static final String EXTRA_MESSAGE = "com.cynovio.push.message";
    public static final String EXTRA_SENDER = "com.cynovio.push.sender";

    @NonNull
    public static ArrayList<Intent> getMessageReceivers(@NonNull final Context context) {
        final Intent intent = new Intent(ACTION_MESSAGE_EVENT);
        // setPackage limits the query to this app's package, so receivers from other apps are not
        // returned.
        intent.setPackage(context.getPackageName());

        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> resInfoList = pm.queryBroadcastReceivers(intent, 0);

        final ArrayList<Intent> intentList = new ArrayList<>();
        if (resInfoList.size() > 0) {
            for (final ResolveInfo info : resInfoList) {
                try {
                    // Builds an explicit intent from the resolved class name. A class that cannot
                    // be loaded is logged and skipped, so the list can be shorter than the query
                    // result.
                    final Intent click = new Intent(context, Class.forName(info.activityInfo.name));
                    intentList.add(click);
                } catch (ClassNotFoundException e) {
                    Logger2.logErrorWithCause(TAG, "class not found.", e);
                }
            }
        }

        return intentList;
    }

    public static void dispatchMessage(
            @NonNull Context context,
            @NonNull CynoVioPushMessage message,
            @Nullable String senderId) {
        if (message.getAnalyticsEnabled()) {
            PushAnalytics.sendEvent(context, PushAnalytics.createEvent(context, "RECEIVED", message));
        }

        // A fresh list of intents is built on each call, so the extras added below never carry
        // into a later dispatch.
        ArrayList<Intent> receivers = getMessageReceivers(context);
        final boolean isForeground = ActivityLifecycle.isForeground();
        if (receivers.size() > 0) {
            // Only receivers holding the permission "<package>.toast.push.permission.RECEIVE" get
            // the broadcast; for a package com.example.app, that is
            // com.example.app.toast.push.permission.RECEIVE.
            final String permission = String.format("%s.%s", context.getPackageName(), RECEIVE_PERMISSION);

            for (final Intent intent : receivers) {
                intent.putExtra(EXTRA_MESSAGE, message);
                if (senderId != null) {
                    intent.putExtra(EXTRA_SENDER, senderId);
                }
                context.sendBroadcast(intent, permission);
            }
        } else if (!isForeground) {
            ToastPush.showNotification(context, message);
        } else {
            ToastNotificationOptions defaultOptions = ToastPush.getDefaultOptions(context);
            if (defaultOptions != null && defaultOptions.isForegroundEnabled()) {
                ToastPush.showNotification(context, message);
            }
        }
        // Listeners are told about every message, whichever display path ran, together with the
        // foreground state sampled before dispatch.
        PushListenerManager.getInstance().onMessage(message, isForeground);
    }
}
