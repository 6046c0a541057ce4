/*
 * Sends all of the library's notification work through one shared manager that is built from the
 * application context. The manager holds the stored default options, a NotificationManagerCompat
 * and the channel store. When it is built, it reads the manifest meta-data and saves any default
 * options found there. Each channel-creation method first checks whether the channel already
 * exists and throws if it does. showNotification turns the default-channel alias into a real
 * channel id, builds the notification under a random id and posts it through notify.
 */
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
import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.message.CynoVioPushMessage;

import notify.image.NotificationUtils;

public class ToastNotificationManager {
    /**
     * Set by the first getInstance call and returned by every later call, whatever context those
     * later calls pass.
     */
    public static ToastNotificationManager instance = null;

    @NonNull public final Context context;
    @NonNull public final NotificationPreferences optionsStore;
    @NonNull public final NotificationManagerCompat notificationManager;
    @NonNull public final NotificationChannelManager channelStore;

    public ToastNotificationManager(@NonNull Context context) {
        // Only the application context is kept, so this instance, held in a static field, never
        // holds on to an Activity.
        this.context = context.getApplicationContext();
        optionsStore = NotificationPreferences.getInstance(this.context);
        notificationManager = NotificationManagerCompat.from(this.context);
        channelStore = NotificationChannelManager.getInstance(this.context);

        // 매니페스트 메타데이터에 기본 알림 설정이 있으면 기본 설정으로 저장한다.
        final ToastPushConfig pushConfig = ToastPushConfig.create(this.context);
        // If the meta-data has any default option keys, the options built from them are saved over
        // the stored default each time a manager is constructed.
        if (pushConfig.hasDefaultOptions()) {
            setDefaultOptions(pushConfig.buildDefaultOptions());
        }
    }

    /**
     * The context is used only when the instance does not yet exist.
     */
    public static ToastNotificationManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new ToastNotificationManager(context);
        }

        return instance;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    public NotificationChannel createDefaultChannel() {
        // Uses the stored default id, name and options, so calling setDefaultOptions earlier
        // changes how this channel is set up.
        final String channelId = channelStore.getDefaultChannelId();
        final String channelName = channelStore.getDefaultChannelName();
        final ToastNotificationOptions options = optionsStore.getDefaultOptions();

        // An existing channel causes an IllegalStateException instead of being returned;
        // getDefaultChannel is the way to fetch one that already exists.
        if (channelStore.findChannel(channelId) != null) {
            throw new IllegalStateException("An already created channel exists.");
        }
        return channelStore.createChannel(channelId, channelName, options);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    public NotificationChannel getChannel(@NonNull String channelId) {
        return channelStore.findChannel(channelId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @NonNull
    public NotificationChannel createChannel(@NonNull String channelId, @NonNull String channelName, @Nullable ToastNotificationOptions options) {
        if (channelStore.findChannel(channelId) != null) {
            throw new IllegalStateException("An already created channel exists.");
        }

        return channelStore.createChannel(channelId, channelName, options);
    }

    /**
     * Posting again with the same id replaces the notification already shown under that id.
     */
    public void notify(int notificationId, @NonNull Notification notification) {
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Notification 발행을 위한 권한 요청
     *
     * @param activity Permission 요청을 위한 Activity
     * @param requestCode 권한을 요청하기 위해 사용하는 코드
     */
    @MainThread
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermission(@NonNull Activity activity, int requestCode) {
        // Only the post-notification permission is requested; the result comes back to the
        // activity's permission callback with this requestCode.
        final String[] permissions = new String[] { NotificationPermissions.Names.POST_NOTIFICATIONS_PERMISSION };
        activity.requestPermissions(permissions, requestCode);
    }

    public void showNotification(@NonNull String notificationChannelId, @NonNull final CynoVioPushMessage notificationMessage, @Nullable PendingIntent contentIntent) {
        String channelId = notificationChannelId;
        // DEFAULT_CHANNEL_ID is only an alias. On Android O and later, the real default channel is
        // created if it is missing. On older versions channels do not exist, so the stored id is
        // enough. Any other id is passed through unchanged.
        if (ToastPush.DEFAULT_CHANNEL_ID.equals(notificationChannelId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = channelStore.getOrCreateChannel().getId();
            } else {
                channelId = channelStore.getDefaultChannelId();
            }
        }

        // The builder gets a new random notification id; show gets the application context of
        // this manager.
        new PushNotificationBuilder(NotificationUtils.randomId(), channelId, notificationMessage, contentIntent)
                .show(context, getDefaultOptions(), new PushNotificationBuilder.NotificationCallback() {
                    @Override
                    public void onNotificationCreated(int requestCode, @NonNull Notification notification) {
                        // Posts the notification under the id the builder returns through this
                        // callback.
                        ToastNotificationManager.this.notify(requestCode, notification);
                    }
                });
    }

    /**
     * A null value is passed on to the store as it is.
     */
    public void setDefaultOptions(@Nullable ToastNotificationOptions options) {
        optionsStore.setDefaultOptions(options);
    }

    @Nullable
    public ToastNotificationOptions getDefaultOptions() {
        return optionsStore.getDefaultOptions();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    public NotificationChannel getDefaultChannel() {
        // Returns null until the default channel has been created.
        final String defaultChannelId = channelStore.getDefaultChannelId();
        return channelStore.findChannel(defaultChannelId);
    }

}
