/*
 * Builds the notification action buttons for a push message from the button descriptions in its
 * rich message. createButtons fetches the button list, and createButtonActions maps each entry's
 * type to a builder for reply, open-app, open-URL or dismiss. Each builder asks
 * NotificationActionIntents for the PendingIntent the tapped button will fire and wraps it in a
 * NotificationCompat.Action with no icon. Types without a builder, and reply buttons below API 24,
 * yield no action, so the result can hold fewer actions than the message has buttons.
 */
package push.action;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.cynovio.android.push.listener.PushAction;
import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.RemoteInput;

public class NotificationActionButtons {
    /**
     * Returns null rather than an empty list when the message has no rich message or its button
     * list is null, and callers must tell the two apart.
     */
    @Nullable
    public static List<NotificationCompat.Action> createButtons(@NonNull Context context,
                                                                int notificationId,
                                                                @NonNull String channelId,
                                                                @NonNull CynoVioPushMessage message) {
        final List<ButtonInfo> buttonInfoList = getButtons(message);
        if (buttonInfoList == null) {
            return null;
        }

        return createButtonActions(context, buttonInfoList, notificationId, channelId, message);
    }

    @NonNull
    public static List<NotificationCompat.Action> createButtonActions(@NonNull Context context,
                                                                      List<ButtonInfo> buttonInfoList,
                                                                      int notificationId,
                                                                      @NonNull String channelId,
                                                                      @NonNull CynoVioPushMessage message) {
        final List<NotificationCompat.Action> buttons = new ArrayList<>();
        // Actions keep the order of buttonInfoList, which must not be null here.
        for (final ButtonInfo buttonInfo : buttonInfoList) {
            final PushAction.ActionType actionType = PushAction.ActionType.fromButtonType(buttonInfo.getButtonType());

            NotificationCompat.Action action = null;
            switch (actionType) {
                case REPLY:
                    // Remote-input replies need API 24 (N); on older devices the reply button is
                    // dropped rather than shown without an input field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        action = replyButton(context, buttonInfo.getName(), buttonInfo.getHint(),
                                             notificationId, channelId, message);
                    }
                    break;

                case OPEN_APP:
                    action = openAppButton(context, buttonInfo.getName(), notificationId, channelId, message);
                    break;

                case OPEN_URL:
                    action = openUrlButton(context, buttonInfo.getName(), buttonInfo.getLink(),
                                           notificationId, channelId, message);
                    break;

                case DISMISS:
                    action = dismissButton(context, buttonInfo.getName(), notificationId, channelId, message);
                    break;
                // Any type not matched above leaves action null, and the entry is skipped below.
                default:
                    break;
            }

            if (action != null) {
                buttons.add(action);
            }
        }

        return buttons;
    }

    @Nullable
    public static List<ButtonInfo> getButtons(@NonNull CynoVioPushMessage message) {
        final RichMessage richMessage = message.getRichMessage();
        if (richMessage == null) {
            return null;
        }

        return richMessage.getButtons();
    }

    @NonNull
    public static Action dismissButton(@NonNull Context context, @Nullable String name,
                                       int notificationId, @NonNull String channelId,
                                       @NonNull CynoVioPushMessage message) {
        // The dismiss PendingIntent targets the broadcast receiver and carries the notification
        // id, channel and message for the handler.
        final PendingIntent dismissIntent = NotificationActionIntents.dismissIntent(context, notificationId,
                                                                                    channelId, message);
        return buildSimpleAction(name, dismissIntent);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @NonNull
    public static Action replyButton(@NonNull Context context, @Nullable String name, @Nullable String hint,
                                     int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage message) {
        // A fresh random key per reply button names the remote-input result. The same key is
        // stored in the intent extras so NotificationActionIntentHandler can look up the typed
        // text under it.
        final String replyInputResultKey = UUID.randomUUID().toString();
        final PendingIntent replyIntent = NotificationActionIntents.replyIntent(context, replyInputResultKey,
                                                                                notificationId, channelId, message);
        return buildReplyAction(replyInputResultKey, name, hint, replyIntent);
    }

    @NonNull
    public static Action openAppButton(@NonNull Context context, @Nullable String name,
                                       int notificationId, @NonNull String channelId,
                                       @NonNull CynoVioPushMessage message) {
        // On API 30 and below this is a broadcast; on later versions it starts a proxy activity,
        // as chosen in NotificationActionIntents.openAppIntent.
        final PendingIntent pendingIntent = NotificationActionIntents.openAppIntent(context, notificationId,
                                                                                    channelId, message);

        return openAppAction(name, pendingIntent);
    }

    @NonNull
    public static Action openUrlButton(@NonNull Context context, @Nullable String name,
                                       @Nullable String link, int notificationId, @NonNull String channelId,
                                       @NonNull CynoVioPushMessage message) {
        // A null link is passed on as is; the intent is then built without a URL to open.
        final PendingIntent pendingIntent = NotificationActionIntents.openUrlIntent(context, link,
                                                                                    notificationId, channelId, message);

        return openUrlAction(name, pendingIntent);
    }

    @NonNull
    public static Action buildSimpleAction(@Nullable String name, @NonNull PendingIntent pendingIntent) {
        // Icon resource 0 gives an action with no icon; name becomes the visible button label.
        return new Action.Builder(0, name, pendingIntent).build();
    }

    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static Action buildReplyAction(@NonNull String replyInputResultKey, @Nullable String name,
                                          @Nullable String hint, @NonNull PendingIntent replyIntent) {
        final RemoteInput remoteInput = buildRemoteInput(replyInputResultKey, hint);

        // Attaches the text input to the action and allows generated reply suggestions for it.
        return new Action.Builder(0, name, replyIntent)
                .addRemoteInput(remoteInput)
                .setAllowGeneratedReplies(true)
                .build();
    }

    @NonNull
    public static RemoteInput buildRemoteInput(@NonNull String replyInputResultKey, @Nullable String name) {
        return new RemoteInput.Builder(replyInputResultKey).setLabel(name).build();
    }

    @NonNull
    public static Action openAppAction(@Nullable String name, @NonNull PendingIntent pendingIntent) {
        // Built the same way as buildSimpleAction; what the button does comes entirely from the
        // supplied PendingIntent.
        return new Action.Builder(0, name, pendingIntent).build();
    }

    @NonNull
    public static Action openUrlAction(@Nullable String name, @NonNull PendingIntent pendingIntent) {
        // Like openAppAction, the URL to open lives in the PendingIntent, not in the action.
        return new Action.Builder(0, name, pendingIntent).build();
    }
}
