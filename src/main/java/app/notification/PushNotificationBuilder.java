/*
 * Builds an Android notification from a push message and hands it to a NotificationCallback, not
 * posting it itself. createBuilder applies the notification options, falling back to
 * ToastNotificationOptions.createDefault when they are null. show then adds the message's title,
 * body, badge number, big text and sound, and the rich message's group, buttons and images. When
 * the rich message has no large icon and no media, the callback runs on the calling thread.
 * Otherwise the images are fetched on a shared background executor and the callback runs there. A
 * group summary is the one notification this class posts directly, through
 * NotificationManagerCompat.
 */
package app.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.cynovio.android.push.message.ButtonInfo;
import com.cynovio.android.push.message.GroupInfo;
import com.cynovio.android.push.message.LargeIconInfo;
import com.cynovio.android.push.message.MediaInfo;
import com.cynovio.android.push.message.CynoVioPushMessage;
import com.cynovio.android.push.message.RichMessage;

import java.util.List;
import java.util.concurrent.ExecutorService;

import app.util2.StringUtils;
import push.Logger2;
import push.action.NotificationActionButtons;
import app.concurrent.ExecutorBuilder;
import notify.image.BitmapScaler;
import notify.image.ImageFetcher;
import notify.image.NotificationUtils;

class PushNotificationBuilder
{
    // Constants
    private static final String LOG_TAG = "nncje";
    /**
     * One static executor serves every builder instance, and all blocking image downloads run on
     * it.
     */
    private static final ExecutorService EXECUTOR = new ExecutorBuilder("push-notification").build();

    // Instance variables
    private final int notificationId;
    @NonNull
    private final String channelId;
    @NonNull
    private final CynoVioPushMessage pushMessage;
    @Nullable
    private final PendingIntent contentIntent;

    /**
     * Callback that receives the created notification.
     */
    interface NotificationCallback
    {
        /**
         * Runs once per show call that completes without an exception. It runs on the caller's
         * thread when no image has to be loaded, and on an EXECUTOR thread otherwise.
         */
        void onNotificationCreated(int notificationId, @NonNull Notification notification);
    }

    PushNotificationBuilder(int notificationId, @NonNull String channelId, @NonNull CynoVioPushMessage pushMessage, @Nullable PendingIntent contentIntent)
    {
        this.notificationId = notificationId;
        this.channelId = channelId;
        this.pushMessage = pushMessage;
        this.contentIntent = contentIntent;
    }

    /**
     * Create a builder instance.
     *
     * @param context Context.
     * @param channelId Channel id.
     * @param options Notification options.
     * @return Builder instance.
     */
    static NotificationCompat.Builder createBuilder(@NonNull Context context, @NonNull String channelId, @Nullable ToastNotificationOptions options)
    {
        if (options == null)
        {
            options = ToastNotificationOptions.createDefault();
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        int smallIconId = options.getSmallIcon();

        // Integer.MIN_VALUE marks an unset integer option here and for color and lightColor below.
        if (smallIconId == Integer.MIN_VALUE)
        {
            smallIconId = NotificationUtils.getDefaultSmallIcon(context);
        }

        builder.setSmallIcon(smallIconId)
            .setPriority(options.getPriority())
            .setAutoCancel(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setWhen(System.currentTimeMillis());

        // Each property the options leave unset adds its DEFAULT_ flag. For example, options with
        // only a sound set give DEFAULT_LIGHTS | DEFAULT_VIBRATE.
        int defaults = 0;

        int color = options.getColor();

        if (color != Integer.MIN_VALUE)
        {
            builder.setColorized(true).setColor(color);
        }

        int lightColor = options.getLightColor();

        if (lightColor != Integer.MIN_VALUE)
        {
            builder.setLights(lightColor, options.getLightOnMs(), options.getLightOffMs());
        }
        else
        {
            defaults |= Notification.DEFAULT_LIGHTS;
        }

        long[] vibratePattern = options.getVibratePattern();

        if (vibratePattern != null)
        {
            builder.setVibrate(vibratePattern);
        }
        else
        {
            defaults |= Notification.DEFAULT_VIBRATE;
        }

        Uri sound = options.getSound();

        if (sound != null)
        {
            builder.setSound(sound);
        }
        else
        {
            defaults |= Notification.DEFAULT_SOUND;
        }

        builder.setDefaults(defaults);

        return builder;
    }

    /**
     * Set the group of notification.
     *
     * @param context Context.
     * @param channelId Channel id.
     * @param group Group info.
     * @param builder Builder instance.
     */
    static void applyGroup(@NonNull Context context, @NonNull String channelId, @Nullable GroupInfo group, @NonNull NotificationCompat.Builder builder)
    {
        if (group == null || StringUtils.isNullOrEmpty(group.getKey()))
        {
            return;
        }

        // Below API 24 the method returns without posting a summary and without setting a group on
        // the builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            return;
        }

        String groupKey = group.getKey();

        String title = group.getDescription();
        // Masking with 0x0FFFFFFF keeps a non-negative id below 2^28. A hash of -1 gives
        // 268435455. The same key always maps to the same id, so a newer summary for a group
        // replaces the older one.
        int groupId = groupKey.hashCode() & 0x0FFFFFFF;
        String appName = NotificationUtils.getAppName(context);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        inboxStyle.setBigContentTitle(appName).setSummaryText(title);

        // The summary uses default options, since null is passed to createBuilder, and the
        // message's options are not used.
        Notification summary = createBuilder(context, channelId, null).setContentTitle(appName).setContentText(group.getDescription()).setStyle(inboxStyle).setGroupSummary(true).setGroup(groupKey)
            .build();

        NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        // The summary is posted right away, before the child notification reaches the callback.
        manager.notify(groupId, summary);

        builder.setGroup(groupKey);
    }

    /**
     * Set the sound of notification.
     *
     * @param context Context.
     * @param soundName Sound name in resource.
     * @param builder Builder instance.
     */
    static void applySoundResource(@NonNull Context context, @Nullable String soundName, @NonNull NotificationCompat.Builder builder)
    {
        if (StringUtils.isNullOrEmpty(soundName))
        {
            return;
        }

        // A blank name or a non-positive resource id leaves the sound chosen by createBuilder in
        // place.
        int soundId = NotificationUtils.getResourceId(context, soundName, "raw");

        if (soundId <= 0)
        {
            return;
        }

        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE).authority(context.getPackageName()).appendPath(String.valueOf(soundId)).build();

        builder.setSound(uri, AudioManager.STREAM_NOTIFICATION);
    }

    /**
     * Show.
     *
     * @param context Context.
     * @param options Notification options.
     * @param callback Callback implementation.
     */
    @AnyThread
    void show(@NonNull Context context, @Nullable ToastNotificationOptions options, @NonNull NotificationCallback callback)
    {
        NotificationCompat.Builder builder = createBuilder(context, this.channelId, options).setContentTitle(this.pushMessage.getTitle()).setContentText(this.pushMessage.getBody())
            .setContentIntent(this.contentIntent);

        // Badges stay on when no options are given.
        boolean badgeEnabled = (options == null || options.isBadgeEnabled());

        if (badgeEnabled)
        {
            // Passes 0 as the badge icon type, which NotificationCompat defines as
            // BADGE_ICON_NONE.
            applyDefaults(this.pushMessage.getBadgeNumber(), 0, builder);
        }

        // The builder holds one style, so a BigPictureStyle set later by applyMediaImage replaces
        // this BigTextStyle.
        applyBigText(this.pushMessage.getBody(), builder);
        applySoundResource(context, this.pushMessage.getSound(), builder);

        RichMessage richMessage = this.pushMessage.getRichMessage();

        if (richMessage == null)
        {
            callback.onNotificationCreated(this.notificationId, builder.build());

            return;
        }

        GroupInfo group = richMessage.getGroup();

        // This call may post the group summary before the child notification is built.
        applyGroup(context, this.channelId, group, builder);

        List<ButtonInfo> buttons = richMessage.getButtons();

        applyButtons(context, buttons, builder);

        LargeIconInfo largeIcon = richMessage.getLargeIcon();
        MediaInfo media = richMessage.getMedia();

        if (largeIcon == null && media == null)
        {
            callback.onNotificationCreated(this.notificationId, builder.build());

            return;
        }

        // Image fetching blocks on get(), so it runs on the executor. The builder and callback
        // captured here are used on that worker thread.
        EXECUTOR.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The large icon is loaded first so applyMediaImage can reuse it instead of
                // scaling the media image into an icon.
                Bitmap bitmap = loadLargeIconBitmap(context, largeIcon, builder);

                applyMediaImage(context, media, bitmap, builder);

                callback.onNotificationCreated(notificationId, builder.build());
            }
        });
    }

    /**
     * Applies a long text style as an extended notification.
     *
     * @param text Long text.
     * @param builder Builder instance.
     */
    private void applyBigText(@Nullable CharSequence text, @NonNull NotificationCompat.Builder builder)
    {
        // A null body leaves the builder without a BigTextStyle.
        if (text == null)
        {
            return;
        }

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();

        bigTextStyle.bigText(text);

        builder.setStyle(bigTextStyle);
    }

    /**
     * Load the large icon image.
     *
     * @param context Context.
     * @param largeIconInfo Large icon info.
     * @param builder Builder instance.
     * @return Bitmap.
     */
    @WorkerThread
    @Nullable
    private Bitmap loadLargeIconBitmap(@NonNull Context context, @Nullable LargeIconInfo largeIconInfo, @NonNull NotificationCompat.Builder builder)
    {
        if (largeIconInfo == null || StringUtils.isNullOrEmpty(largeIconInfo.getSource()))
        {
            return null;
        }

        ImageFetcher request = new ImageFetcher(largeIconInfo.getSource());

        Bitmap bitmap = null;

        try
        {
            // get() blocks until the download finishes. Any exception from loading or scaling is
            // logged, and bitmap stays null.
            Bitmap source = request.load(context).get();

            bitmap = BitmapScaler.scaleToIcon(context, source);
        }
        catch (Exception e)
        {
            Logger2.logErrorWithCause(LOG_TAG, "failed to load large icon image", e);
        }

        // setLargeIcon is called even when loading fails, in which case it receives null.
        builder.setLargeIcon(bitmap);

        return bitmap;
    }

    /**
     * Set the badge icon type.
     *
     * @param badgeNumber Badge number.
     * @param badgeIconType Badge icon type.
     * @param builder Builder instance.
     */
    private void applyDefaults(int badgeNumber, int badgeIconType, @NonNull NotificationCompat.Builder builder)
    {
        builder.setNumber(badgeNumber).setBadgeIconType(badgeIconType);
    }

    /**
     * Load media image and apply to builder as an expandable notification.
     *
     * @param context Context.
     * @param mediaInfo Media info.
     * @param largeIconBitmap Large icon bitmap if loaded already.
     * @param builder Builder instance.
     */
    @WorkerThread
    private void applyMediaImage(@NonNull Context context, @Nullable MediaInfo mediaInfo, @Nullable Bitmap largeIconBitmap, @NonNull NotificationCompat.Builder builder)
    {
        if (mediaInfo == null || StringUtils.isNullOrEmpty(mediaInfo.getSource()))
        {
            return;
        }

        ImageFetcher request = new ImageFetcher(mediaInfo.getSource());

        try
        {
            Bitmap bitmap = request.load(context).get();

            if (bitmap == null)
            {
                return;
            }

            Bitmap largeIcon = largeIconBitmap;

            // Without a loaded large icon, the media image is scaled down and also used as the
            // large icon.
            if (largeIcon == null)
            {
                largeIcon = BitmapScaler.scaleToIcon(context, bitmap);

                builder.setLargeIcon(largeIcon);
            }

            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();

            bigPictureStyle.bigPicture(bitmap);

            // For an expandable media image, the large icon is hidden in the expanded view.
            // Otherwise the same icon is shown next to the big picture.
            if (mediaInfo.getExpandable())
            {
                bigPictureStyle.bigLargeIcon((Bitmap) null);
            }
            else
            {
                bigPictureStyle.bigLargeIcon(largeIcon);
            }

            builder.setStyle(bigPictureStyle);
        }
        catch (Exception e)
        {
            // If the media image fails to load, the builder keeps the style it already had, such
            // as the BigTextStyle from show.
            Logger2.logErrorWithCause(LOG_TAG, "failed to load media image", e);
        }
    }

    /**
     * Apply buttons.  Add buttons to the notification.
     *
     * @param context Context.
     * @param buttonInfoList Button info list.
     * @param builder Builder instance.
     */
    private void applyButtons(@NonNull Context context, @Nullable List<ButtonInfo> buttonInfoList, @NonNull NotificationCompat.Builder builder)
    {
        if (buttonInfoList == null)
        {
            return;
        }

        // A null or empty list adds no actions.
        if (buttonInfoList.size() == 0)
        {
            return;
        }

        // Each action receives this notification's id, its channel id and the push message, so a
        // button press can be matched to this notification.
        List<NotificationCompat.Action> actions = NotificationActionButtons.createButtonActions(context, buttonInfoList, this.notificationId, this.channelId, this.pushMessage);

        for (NotificationCompat.Action action : actions)
        {
            builder.addAction(action);
        }
    }
}
