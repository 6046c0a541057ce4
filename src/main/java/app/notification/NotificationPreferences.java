/*
 * Persists the default notification channel id, channel name and notification options in one
 * private SharedPreferences file, shared through a lazily created singleton. Ids and names are
 * stored as plain strings. Options are stored as a JSON string that is parsed back into
 * ToastNotificationOptions on each read. Each getter returns null when nothing is stored, so
 * callers supply their own fallback.
 */
package app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

import push.Logger2;

class NotificationPreferences
{
    // Constants
    private static final String LOG_TAG = "NotificationPreferences";

    private static final String PREFERENCES_NAME = "com.pridalio.Notification.Preferences";

    private static final String DEFAULT_CHANNEL_ID_KEY = "default-channel-id";
    private static final String DEFAULT_CHANNEL_NAME_KEY = "default-channel-name";
    private static final String DEFAULT_OPTIONS_KEY = "default-options";

    // Variables
    private static NotificationPreferences instance;

    // Instance variables
    @NonNull
    private SharedPreferences preferences;

    /**
     * The singleton keeps the context from its first getInstance call, and the constructor opens
     * the preferences file with that context.
     */
    private NotificationPreferences(@NonNull Context context)
    {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get the instance.
     *
     * @param context Context.
     * @return Instance.
     */
    static synchronized NotificationPreferences getInstance(@NonNull Context context)
    {
        // getInstance is synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
        {
            instance = new NotificationPreferences(context);
        }

        return instance;
    }

    /**
     * Get the default channel id.
     *
     * @return Default channel id.
     */
    @Nullable
    String getDefaultChannelId()
    {
        return this.preferences.getString(DEFAULT_CHANNEL_ID_KEY, null);
    }

    /**
     * Set the default channel id.
     *
     * @param channelId Channel id to set.
     */
    void setDefaultChannelId(@Nullable String channelId)
    {
        SharedPreferences.Editor editor = this.preferences.edit();

        // Passing null to putString removes the key, so a later getDefaultChannelId returns null
        // again.
        editor.putString(DEFAULT_CHANNEL_ID_KEY, channelId);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        editor.apply();
    }

    /**
     * Get the default channel name.
     *
     * @return Default channel name.
     */
    @Nullable
    String getDefaultChannelName()
    {
        return this.preferences.getString(DEFAULT_CHANNEL_NAME_KEY, null);
    }

    /**
     * Set the default channel name.
     *
     * @param channelName Channel name to set.
     */
    void setDefaultChannelName(@Nullable String channelName)
    {
        SharedPreferences.Editor editor = this.preferences.edit();

        editor.putString(DEFAULT_CHANNEL_NAME_KEY, channelName);
        editor.apply();
    }

    /**
     * Get the default options.
     *
     * @return Default options.
     */
    @Nullable
    ToastNotificationOptions getDefaultOptions()
    {
        String json = this.preferences.getString(DEFAULT_OPTIONS_KEY, null);

        if (json == null)
        {
            return null;
        }

        try
        {
            // A stored string that is not valid JSON makes the JSONObject constructor throw, and
            // the method then logs and returns null as though nothing were stored.
            JSONObject jsonObject = new JSONObject(json);

            return new ToastNotificationOptions(jsonObject);
        }
        catch (JSONException e)
        {
            Logger2.logErrorWithCause(LOG_TAG, "Failed to get default notification options", e);
        }

        return null;
    }

    /**
     * Set the default options.
     *
     * @param options Default options to set.
     */
    void setDefaultOptions(@Nullable ToastNotificationOptions options)
    {
        SharedPreferences.Editor editor = this.preferences.edit();

        if (options != null)
        {
            try
            {
                // If serialization throws, nothing is put, and apply below leaves any previously
                // stored options unchanged.
                editor.putString(DEFAULT_OPTIONS_KEY, options.toJsonObject().toString());
            }
            catch (JSONException e)
            {
                Logger2.logErrorWithCause(LOG_TAG, "Failed to set default notification options", e);
            }
        }
        else
        {
            // A null argument clears the stored options, so getDefaultOptions returns null
            // afterwards.
            editor.remove(DEFAULT_OPTIONS_KEY);
        }

        editor.apply();
    }
}
