/*
 * Reads notification defaults from the application's manifest meta-data and turns them into
 * ToastNotificationOptions. The constructor loads the meta-data bundle once. If the package lookup
 * fails or there is no meta-data, metaData stays null and every getter returns its fallback.
 * hasDefaultOptions decides whether any option key is present. buildDefaultOptions then reads each
 * key through typed helpers and replaces a builder default only where the value is present and
 * valid.
 */
package app.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import push.Logger2;

import app.util2.StringUtils;

import notify.image.NotificationUtils;

public class ToastPushConfig {
    public static final String TAG = "nncjc";

    public static final String KEY_DEFAULT_CHANNEL_NAME = "com.pridalio.sdk.push.notification.default_channel_name";
    public static final String KEY_DEFAULT_PRIORITY = "com.pridalio.sdk.push.notification.default_priority";
    public static final String KEY_DEFAULT_SMALL_ICON = "com.pridalio.sdk.push.notification.default_small_icon";
    public static final String KEY_DEFAULT_BACKGROUND_COLOR = "com.pridalio.sdk.push.notification.default_background_color";
    public static final String KEY_DEFAULT_LIGHT_COLOR = "com.pridalio.sdk.push.notification.default_light_color";
    public static final String KEY_DEFAULT_LIGHT_ON_MS = "com.pridalio.sdk.push.notification.default_light_on_ms";
    public static final String KEY_DEFAULT_LIGHT_OFF_MS = "com.pridalio.sdk.push.notification.default_light_off_ms";
    public static final String KEY_DEFAULT_VIBRATE_PATTERN = "com.pridalio.sdk.push.notification.default_vibrate_pattern";
    public static final String KEY_DEFAULT_SOUND = "com.pridalio.sdk.push.notification.default_sound";
    public static final String KEY_BADGE_ENABLED = "com.pridalio.sdk.push.notification.badge_enabled";
    public static final String KEY_FOREGROUND_ENABLED = "com.pridalio.sdk.push.notification.foreground_enabled";

    /**
     * Has the same value as ToastNotificationOptions.UNSET_VALUE, so buildDefaultOptions can
     * compare the results of getIntValue against that constant.
     */
    public static final int UNSET_VALUE = Integer.MIN_VALUE;

    @NonNull public final Context context;
    /**
     * Stays null when the package lookup fails or the application declares no meta-data.
     */
    @Nullable public Bundle metaData;

    public ToastPushConfig(@NonNull Context context) {
        this.context = context.getApplicationContext();

        ApplicationInfo applicationInfo;
        try {
            applicationInfo =
                    this.context.getPackageManager().getApplicationInfo(
                            context.getPackageName(), PackageManager.GET_META_DATA);

            // Returning early leaves metaData null, which every reader below treats as "no
            // configuration".
            if (applicationInfo == null) {
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        metaData = applicationInfo.metaData;
    }

    @NonNull
    public static ToastPushConfig create(@NonNull Context context) {
        return new ToastPushConfig(context);
    }

    @Nullable
    public String getDefaultChannelName() {
        return getString(KEY_DEFAULT_CHANNEL_NAME);
    }

    public boolean hasDefaultChannelName() {
        return metaData != null && metaData.containsKey(KEY_DEFAULT_CHANNEL_NAME);
    }

    public boolean hasDefaultOptions() {
        if (metaData == null) {
            return false;
        }

        // Priority and channel name do not count here, and lights count only when all three light
        // keys are present. For example, meta-data holding only the priority key gives false, so
        // nothing is stored as a default.
        return metaData.containsKey(KEY_DEFAULT_SMALL_ICON)
                || metaData.containsKey(KEY_DEFAULT_BACKGROUND_COLOR)
                || metaData.containsKey(KEY_DEFAULT_VIBRATE_PATTERN)
                || metaData.containsKey(KEY_DEFAULT_SOUND)
                || (metaData.containsKey(KEY_DEFAULT_LIGHT_ON_MS) && metaData.containsKey(KEY_DEFAULT_LIGHT_OFF_MS) && metaData.containsKey(KEY_DEFAULT_LIGHT_COLOR))
                || metaData.containsKey(KEY_BADGE_ENABLED)
                || metaData.containsKey(KEY_FOREGROUND_ENABLED);
    }

    @Nullable
    public ToastNotificationOptions buildDefaultOptions() {
        if (!hasDefaultOptions()) {
            return null;
        }

        ToastNotificationOptions.Builder builder = new ToastNotificationOptions.Builder();

        // Replaces the builder's default priority of 1 only when the key exists; a missing key
        // yields UNSET_VALUE and is skipped.
        int priority = getIntOrDefault(KEY_DEFAULT_PRIORITY, ToastNotificationOptions.UNSET_VALUE);
        if (priority != ToastNotificationOptions.UNSET_VALUE) {
            builder.setPriority(priority);
        }

        int resId = getResourceId(KEY_DEFAULT_SMALL_ICON);
        // getResourceId gives 0 for a missing key, so the icon stays UNSET_VALUE unless a positive
        // resource id was declared.
        if (resId > 0) {
            builder.setSmallIcon(resId);
        }

        // A missing color key yields UNSET_VALUE and leaves the builder color unset.
        int color = getIntValue(KEY_DEFAULT_BACKGROUND_COLOR);
        if (color != ToastNotificationOptions.UNSET_VALUE) {
            builder.setColor(color);
        }

        int on = getIntOrDefault(KEY_DEFAULT_LIGHT_ON_MS, -1);
        int off = getIntOrDefault(KEY_DEFAULT_LIGHT_OFF_MS, -1);
        // A missing on or off key reads as -1. For example, on=1000 and off=0 with a light color
        // present sets the lights, while a missing off key skips them entirely.
        if (on > -1 && off > -1) {
            int light = getIntValue(KEY_DEFAULT_LIGHT_COLOR);
            if (light != ToastNotificationOptions.UNSET_VALUE) {
                builder.setLights(light, on, off);
            }
        }

        // Null means no key or an unreadable or empty pattern, and the builder keeps no vibration
        // pattern.
        long[] vibratePattern = getVibratePattern(KEY_DEFAULT_VIBRATE_PATTERN);
        if (vibratePattern != null) {
            builder.setVibratePattern(vibratePattern);
        }

        // The sound is given as a raw resource name; the builder turns the id it finds into an
        // android.resource URI under this package.
        resId = getSoundResourceId(KEY_DEFAULT_SOUND);
        if (resId > 0) {
            builder.setSoundResource(context, resId);
        }

        // These are always set, using the same fallbacks as the builder's own defaults: badge on,
        // foreground off.
        builder.setBadgeEnabled(getBooleanValue(KEY_BADGE_ENABLED, true));
        builder.setForegroundEnabled(getBooleanValue(KEY_FOREGROUND_ENABLED, false));

        return builder.build();
    }

    @Nullable
    public final String getString(@NonNull String key) {
        if (metaData == null) {
            return null;
        }
        // Returns null for a missing key or for a value that is not a string.
        return metaData.getString(key, null);
    }

    public final int getIntValue(@NonNull String key) {
        if (metaData == null) {
            return UNSET_VALUE;
        }
        // Returns UNSET_VALUE when the key is missing or its value is not an int.
        return metaData.getInt(key, UNSET_VALUE);
    }

    public final int getIntOrDefault(@NonNull String key, int defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        return metaData.getInt(key, defaultValue);
    }

    public final boolean getBooleanValue(@NonNull String key, boolean defaultValue) {
        if (metaData == null) {
            return defaultValue;
        }

        // Accepts both int and boolean values. An int is read first, where 0 means false and
        // anything else means true. A boolean value fails the int read, gets UNSET_VALUE, and
        // falls through to getBoolean.
        int value = getIntOrDefault(key, UNSET_VALUE);
        if (value != UNSET_VALUE) {
            return value != 0;
        }

        return metaData.getBoolean(key, defaultValue);
    }

    public final int getResourceId(@NonNull String key) {
        if (metaData == null) {
            return 0;
        }

        // An int value here is taken to be a resource id; 0 means none.
        return getIntOrDefault(key, 0);
    }

    public final int getSoundResourceId(@NonNull String key) {
        if (metaData == null) {
            return 0;
        }

        // For example, the value "chime" is looked up as a resource named chime of type raw. A
        // missing or empty value gives 0.
        String soundName = metaData.getString(key, null);
        if (StringUtils.isNullOrEmpty(soundName)) {
            return 0;
        }

        return NotificationUtils.getResourceId(context, soundName, "raw");
    }

    @Nullable
    public final long[] getVibratePattern(@NonNull String key) {
        if (metaData == null) {
            return null;
        }

        long[] pattern = null;

        // check integer array
        int resId = getIntOrDefault(key, 0);
        // A positive int is treated as the id of an integer-array resource. Anything else is read
        // as comma-separated text, for example "0, 300, 200" becomes [0, 300, 200].
        if (resId > 0) {
            try {
                int[] intPattern = context.getResources().getIntArray(resId);
                pattern = toLongArray(intPattern);
            } catch (Resources.NotFoundException e) {
                // A bad array id is logged and the method returns null, so no pattern is set.
                Logger2.logErrorWithCause(TAG, "Failed to get array by resourceId", e);
            }
        }
        // check comma separated string
        else {
            String value = getString(key);
            if (!StringUtils.isNullOrEmpty(value)) {
                String[] longArray = value.split(",");
                // Each item is trimmed before parsing. A non-numeric item makes Long.valueOf throw
                // NumberFormatException, which is not caught here.
                pattern = parseLongArray(longArray);
            }
        }

        return pattern;
    }

    @Nullable
    public final long[] toLongArray(@Nullable int[] intArray) {
        // An empty array gives null, so buildDefaultOptions treats it the same as having no
        // pattern.
        if (intArray == null || intArray.length == 0) {
            return null;
        }

        long[] longArray = new long[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            longArray[i] = intArray[i];
        }

        return longArray;
    }

    @Nullable
    public final long[] parseLongArray(@Nullable String[] stringArray) {
        if (stringArray == null || stringArray.length == 0) {
            return null;
        }

        long[] longArray = new long[stringArray.length];
        for (int i = 0; i < stringArray.length; i++) {
            longArray[i] = Long.valueOf(stringArray[i].trim());
        }

        return longArray;
    }

}
