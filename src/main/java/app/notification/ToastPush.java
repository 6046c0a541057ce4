package app.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.cynovio.android.push.listener.PushListener;
import com.cynovio.android.push.listener.PushListenerManager;
import com.cynovio.android.push.message.CynoVioPushMessage;

import push.notification.NotificationIntentFactory;

import callback.NotificationClickListener;
import callback.ActionListener;

/**
 * 푸시 메시지를 수신하고 알림을 표시하기 위한 API 를 제공합니다.
 *
 */
public final class ToastPush {

    /**
     * Used as a marker: showNotification replaces this id with the stored default channel id
     * before posting.
     */
    public static final String DEFAULT_CHANNEL_ID = "toast-default-channel";

    /**
     * 기본 알림 채널을 생성합니다.
     * <p>
     * 생성된 채널은 기본 알림 채널의 채널 설정이 반영됩니다.
     * </p>
     *
     * @param context 애플리케이션 {@link Context}
     * @return 새로 생성된 기본 NotificationChannel
     * @throws IllegalStateException 기본 알림 채널이 이미 생성되어 있는 경우
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createDefaultChannel(@NonNull Context context) {
        // Throws IllegalStateException if a channel with the default id already exists, so call
        // this once or check getDefaultChannel first.
        return ToastNotificationManager.getInstance(context).createDefaultChannel();
    }

    /**
     * 새로운 알림 채널을 생성합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param channelId 생성하고자 하는 채널 ID
     * @param channelName 사용자에게 보여지는 채널 이름
     * @return 새로 생성된 NotificationChannel
     * @throws IllegalStateException 같은 ID의 채널이 이미 생성되어 있는 경우
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(@NonNull Context context, @NonNull String channelId, @NonNull String channelName) {
        // Passing null options leaves the channel settings to the channel manager.
        return ToastNotificationManager.getInstance(context).createChannel(channelId, channelName, null);
    }

    /**
     * 새로운 알림 채널을 생성합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param channelId 생성하고자 하는 채널 ID
     * @param channelName 사용자에게 보여지는 채널 이름
     * @param options 알림에 대한 사용자 편의 요소 설정
     * @return 새로 생성된 NotificationChannel
     * @throws IllegalStateException 같은 ID의 채널이 이미 생성되어 있는 경우
     * @see ToastNotificationOptions
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannelWithOptions(@NonNull Context context, @NonNull String channelId, @NonNull String channelName, @Nullable ToastNotificationOptions options) {
        return ToastNotificationManager.getInstance(context).createChannel(channelId, channelName, options);
    }

    /**
     * 기본 채널 설정을 반환합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @return 기본 채널 설정. 설정 되어있지않은 경우 {@code null}.
     * @see ToastNotificationOptions
     * @see ToastNotificationOptions.Builder#setColor(int)
     * @see ToastNotificationOptions.Builder#setLights(int, int, int)
     * @see ToastNotificationOptions.Builder#setSmallIcon(int)
     * @see ToastNotificationOptions.Builder#setSound(Uri)
     */
    @Nullable
    public static ToastNotificationOptions getDefaultOptions(@NonNull Context context) {
        return ToastNotificationManager.getInstance(context).getDefaultOptions();
    }

    /**
     * 기본 알림 채널을 반환합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @return 기본 채널 {@link NotificationChannel}
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getDefaultChannel(@NonNull Context context) {
        return ToastNotificationManager.getInstance(context).getDefaultChannel();
    }

    /**
     * ID로 알림 채널을 찾아 반환합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param channelId 채널 ID
     * @return 해당 ID의 알림 채널 {@link NotificationChannel}
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel getChannel(@NonNull Context context, @NonNull String channelId) {
        return ToastNotificationManager.getInstance(context).getChannel(channelId);
    }

    /**
     * {@link Notification} 을 화면에 보여지도록 합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param notificationId Notification을 구분하기 위한 ID 값
     * @param notification 화면에 표시할 {@link Notification}
     */
    public static void notify(@NonNull Context context, int notificationId, @NonNull Notification notification) {
        ToastNotificationManager.getInstance(context).notify(notificationId, notification);
    }

    /**
     * 푸시 메시지를 {@link Notification} 으로 만들어 화면에 보여지도록 합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param notificationMessage 푸시 메시지 {@link CynoVioPushMessage}
     */
    public static void showNotification(@NonNull Context context, @NonNull CynoVioPushMessage notificationMessage) {
        // Builds the tap action from the message itself; the manager then swaps in the real
        // default channel id.
        PendingIntent contentIntent = NotificationIntentFactory.createMessagePendingIntent(context, notificationMessage);
        ToastNotificationManager.getInstance(context).showNotification(DEFAULT_CHANNEL_ID, notificationMessage, contentIntent);
    }

    /**
     * 푸시 메시지를 {@link Notification}으로 만들어 화면에 보여지도록 합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param notificationMessage 푸시 메시지 {@link CynoVioPushMessage}
     * @param contentIntent 알림에 설정할 {@link PendingIntent}
     */
    public static void showNotificationWithIntent(@NonNull Context context, @NonNull CynoVioPushMessage notificationMessage, @Nullable PendingIntent contentIntent) {
        // With no intent given, the notification is posted with no tap action rather than a built
        // one.
        PendingIntent notificationContentIntent = null;
        if (contentIntent != null) {
            // The caller's intent is wrapped through the factory, not set as is.
            notificationContentIntent = NotificationIntentFactory.createContentIntent(context, notificationMessage, contentIntent);
        }
        ToastNotificationManager.getInstance(context).showNotification(DEFAULT_CHANNEL_ID, notificationMessage, notificationContentIntent);
    }

    /**
     * 푸시 메시지를 {@link Notification}으로 만들어 화면에 보여지도록 합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param channelId 채널 ID
     * @param notificationMessage 푸시 메시지 {@link CynoVioPushMessage}
     */
    public static void showNotificationOnChannel(@NonNull Context context, @NonNull String channelId, @NonNull CynoVioPushMessage notificationMessage) {
        // Unlike the default channel, this id is used as given, so the channel must already exist
        // on API 26 and above.
        PendingIntent contentIntent = NotificationIntentFactory.createMessagePendingIntent(context, notificationMessage);
        ToastNotificationManager.getInstance(context).showNotification(channelId, notificationMessage, contentIntent);
    }

    /**
     * 푸시 메시지를 {@link Notification}으로 만들어 화면에 보여지도록 합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param channelId 채널 ID
     * @param notificationMessage 푸시 메시지 {@link CynoVioPushMessage}
     * @param contentIntent 알림에 설정할 {@link PendingIntent}
     */
    public static void showNotificationOnChannelWithIntent(@NonNull Context context, @NonNull String channelId, @NonNull CynoVioPushMessage notificationMessage, @Nullable PendingIntent contentIntent) {
        // Here the caller's intent is passed through unwrapped, unlike showNotificationWithIntent.
        PendingIntent notificationContentIntent = contentIntent;
        ToastNotificationManager.getInstance(context).showNotification(channelId, notificationMessage, notificationContentIntent);
    }

    /**
     * {@link Activity} 통해 사용자에게 알림 수신 허용을 요청합니다.
     *
     * @param activity 사용자에게 권한을 요청할 액티비티
     * @param requestCode 권한을 요청하기 위해 사용하는 코드
     */
    @MainThread
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermission(@NonNull Activity activity, int requestCode) {
        // The manager is built from the application context so it does not hold on to the
        // activity.
        ToastNotificationManager.getInstance(activity.getApplicationContext()).requestPermission(activity, requestCode);
    }

    /**
     * 기본 알림 채널의 이름을 설정합니다.
     *
     * @param context 애플리케이션 {@link Context}
     * @param channelName 사용하는 채널명
     */
    public static void setDefaultChannelName(@NonNull Context context, @NonNull String channelName) {
        // Only the stored name changes; a channel that was already created takes it when the next
        // notification is shown.
        NotificationChannelManager channelManager = NotificationChannelManager.getInstance(context);
        channelManager.setDefaultChannelName(channelName);
    }

    /**
     * 기본 알림 설정을 지정합니다.
     *
     * @param options 알림에 대한 사용자 편의 요소 설정.
     * @param context 애플리케이션 {@link Context}
     * @see #getDefaultOptions(Context)
     * @see ToastNotificationOptions
     */
    public static void setDefaultOptions(@NonNull Context context, @Nullable ToastNotificationOptions options) {
        // Null is passed on to the store.
        ToastNotificationManager.getInstance(context).setDefaultOptions(options);
    }

    /**
     * 푸시 메시지 수신 시 전달받을 리스너를 등록합니다.
     *
     * @param listener 등록할 {@link ActionListener}
     */
    public static void addReceiveListener(@Nullable ActionListener listener) {
        // Uses setListener, so a new listener replaces the earlier one rather than adding to it;
        // null is passed on.
        PushListenerManager.getInstance().setListener(PushListener.Type.RECEIVE_ACTION, listener);
    }


    /**
     * 푸시 알림을 클릭하였을 때 전달받을 리스너를 등록합니다.
     *
     * @param listener 등록할 {@link NotificationClickListener}
     */
    public static void addClickListener(@Nullable NotificationClickListener listener) {
        // Replaces any click listener set before.
        PushListenerManager.getInstance().setListener(PushListener.Type.CLICK_NOTIFICATION, listener);
    }

}
