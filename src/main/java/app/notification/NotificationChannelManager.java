package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import app.util2.ObjectUtils;
import app.util2.StringUtils;

import push.Logger2;

import java.util.UUID;

import notify.image.NotificationUtils;

/**
 * Owns the app's single default notification channel: its id, its display name and how it is
 * created on Android O and later. Other channel ids can be registered, but the reserved ids are
 * refused.
 */
class NotificationChannelManager
{
    // Constants
    private static final String LOG_TAG = "NotificationChannelManager";

    // Variables
    private static NotificationChannelManager instance;
    /**
     * Logged each time a channel operation finds no NotificationManager, so every such call
     * degrades to a logged no-op instead of throwing.
     */
    private static final String UNSUPPORTED_SERVICE_MESSAGE = "NotificationChannelManager is not a supported system service.";

    // Instance variables
    @NonNull
    private final Context appContext;
    @NonNull
    private final NotificationPreferences preferences;
    @Nullable
    private final NotificationManager notificationManager;

    NotificationChannelManager(@NonNull Context context)
    {
        // Keeps the application context, so the singleton holds no reference to a shorter-lived
        // caller such as an activity.
        this.appContext = context.getApplicationContext();
        this.preferences = NotificationPreferences.getInstance(this.appContext);
        this.notificationManager = (NotificationManager)this.appContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // A null manager is kept rather than rejected; each channel method checks it again and
        // returns false, null or nothing.
        if (this.notificationManager == null)
        {
            Logger2.logInfo(LOG_TAG, UNSUPPORTED_SERVICE_MESSAGE);
        }

        // A configured default name overwrites the stored one on every construction, so the
        // configuration wins over any name saved earlier.
        ToastPushConfig config = ToastPushConfig.create(this.appContext);

        if (config.getDefaultChannelName() != null)
        {
            setDefaultChannelName(config.getDefaultChannelName());
        }
    }

    /**
     * Get the instance
     *
     * @param context Context.
     * @return Instance.
     */
    static NotificationChannelManager getInstance(@NonNull Context context)
    {
        // The first caller's context builds the instance; contexts passed on later calls are
        // ignored.
        if (instance == null)
        {
            instance = new NotificationChannelManager(context);
        }

        return instance;
    }

    /**
     * Reads the default notification channel from a persistent repository.  If not found, creates and returns a default notification channel.
     *
     * @return Notification channel instance.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannel getOrCreateChannel()
    {
        // Reading the id first also creates and saves a new id if none is stored yet, so later
        // lookups and creation agree on the same id.
        String channelId = getDefaultChannelId();
        String channelName = getDefaultChannelName();
        ToastNotificationOptions options = this.preferences.getDefaultOptions();

        // Stored options that are missing or fail to parse both fall back to the built-in
        // defaults.
        if (options == null)
        {
            options = ToastNotificationOptions.createDefault();
        }

        NotificationChannel channel = findChannel(channelId);

        // Only a missing channel gets these options. An existing channel keeps its settings, and
        // only its name is brought in line with the stored one.
        if (channel == null)
        {
            return createChannel(channelId, channelName, options);
        }
        else if (channel.getName() == null || !channelName.equals(channel.getName().toString()))
        {
            // refresh channel name
            channel.setName(channelName);
            registerChannel(channel);
        }

        return channel;
    }

    /**
     * Create a default channel.
     *
     * @param channelId Channel id.
     * @param channelName Channel name.
     * @param options Notification options.
     * @return Notification channel instance.
     */
    @NonNull
    @RequiresApi(api = Build.VERSION_CODES.O)
    NotificationChannel createChannel(@NonNull String channelId, @NonNull String channelName, @Nullable ToastNotificationOptions options)
    {
        // A null options argument gets the same defaults as getOrCreateChannel, so callers may
        // pass null.
        if (options == null)
        {
            options = ToastNotificationOptions.createDefault();
        }

        // The channel's importance is derived from the options' priority through NotificationUtils.mapImportance.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationUtils.mapImportance(options.getPriority()));

        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        if (options.isBadgeEnabled() && channel.canShowBadge())
        {
            channel.setShowBadge(true);
        }

        int color = options.getLightColor();

        // Integer.MIN_VALUE marks "no light color set", and the system's light color is then left
        // unchanged.
        if (color != Integer.MIN_VALUE)
        {
            channel.setLightColor(color);
        }

        long[] pattern = options.getVibratePattern();

        if (pattern != null)
        {
            channel.setVibrationPattern(pattern);
        }

        Uri sound = options.getSound();

        // A sound is set with notification-usage audio attributes. With no sound, the channel
        // keeps the system's default sound.
        if (sound != null)
        {
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();

            channel.setSound(sound, audioAttributes);
        }

        // The reserved ids are refused during registration, but this channel object is still
        // returned to the caller.
        registerChannel(channel);

        return channel;
    }

    /**
     * Delete a channel.
     *
     * @param channelId Notification channel id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void deleteChannel(@Nullable String channelId)
    {
        if (this.notificationManager == null)
        {
            Logger2.logInfo(LOG_TAG, UNSUPPORTED_SERVICE_MESSAGE);

            return;
        }

        // Null, empty and the two reserved ids are never deleted, so the system fallback and this
        // manager's default alias survive.
        if (StringUtils.isNullOrEmpty(channelId) || channelId.equals("miscellaneous") || channelId.equals("toast-default-channel"))
        {
            // Do not delete default channel.
            return;
        }

        this.notificationManager.deleteNotificationChannel(channelId);

        Logger2.logVerbose(LOG_TAG, "\"" + channelId + "\" channel has been deleted.");
    }

    /**
     * Register a channel.
     *
     * @param newChannel New channel to create.
     * @return True if the channel were created, otherwise false.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean registerChannel(@NonNull NotificationChannel newChannel)
    {
        if (this.notificationManager == null)
        {
            Logger2.logInfo(LOG_TAG, UNSUPPORTED_SERVICE_MESSAGE);

            return false;
        }

        // "miscellaneous" and "toast-default-channel" cannot be created through this path. The
        // default channel is registered under its generated id.
        String channelId = newChannel.getId();

        if (channelId.equals("miscellaneous") || channelId.equals("toast-default-channel"))
        {
            Logger2.logInfo(LOG_TAG, "Can not create channel with default channel id.");

            return false;
        }

        NotificationChannel existingChannel = findChannel(channelId);

        if (ObjectUtils.equal(newChannel, existingChannel))
        {
            Logger2.logWarning(LOG_TAG, "\"" + channelId + "\" channel already exists. Some properties may not be changed. e.g. sound, vibrate pattern, light color, ...");
        }

        // The system call goes ahead even when a matching channel already exists. The warning
        // above notes that some properties may not change then.
        this.notificationManager.createNotificationChannel(newChannel);

        Logger2.logVerbose(LOG_TAG, "\"" + channelId + "\" channel has been created.");

        return true;
    }

    /**
     * Find a channel by id.
     *
     * @param channelId Channel id.
     * @return Channel instance if found, otherwise null.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    @Nullable
    public NotificationChannel findChannel(@NonNull String channelId)
    {
        if (this.notificationManager == null)
        {
            Logger2.logInfo(LOG_TAG, UNSUPPORTED_SERVICE_MESSAGE);

            return null;
        }

        String id = channelId;

        // "toast-default-channel" is an alias that resolves to the stored default id, which has
        // the form "TOAST-" followed by a UUID.
        if (id.equals("toast-default-channel"))
        {
            id = getDefaultChannelId();
        }

        return this.notificationManager.getNotificationChannel(id);
    }

    /**
     * Get the default channel id.  If not exists, creates one using UUID and save it to a persistent repository.
     *
     * @return Default channel id.
     */
    @NonNull
    String getDefaultChannelId()
    {
        // The id is generated once and then persisted, so it stays the same across launches and
        // the same system channel is reused.
        String channelId = this.preferences.getDefaultChannelId();

        if (channelId == null)
        {
            channelId = "TOAST-" + UUID.randomUUID().toString();

            this.preferences.setDefaultChannelId(channelId);
        }

        return channelId;
    }

    /**
     * Get the default channel name.
     *
     * @return Default channel name.
     */
    @NonNull
    String getDefaultChannelName()
    {
        String channelName = this.preferences.getDefaultChannelName();

        // With no stored name, the app name becomes the stored default channel name.
        if (channelName == null)
        {
            channelName = NotificationUtils.getAppName(this.appContext);

            this.preferences.setDefaultChannelName(channelName);
        }

        return channelName;
    }

    /**
     * Set the default channel name.
     *
     * @param channelName Channel name to set.
     */
    void setDefaultChannelName(@NonNull String channelName)
    {
        // Only the stored value changes here. An existing channel picks up the new name the next
        // time getOrCreateChannel runs.
        this.preferences.setDefaultChannelName(channelName);
    }
}
