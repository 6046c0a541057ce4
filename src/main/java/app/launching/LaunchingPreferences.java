/*
 * Thin wrapper that keeps launching strings in a SecurePreferences store with a fixed name;
 * LaunchingManager uses the project ID as the key and the launching JSON as the value.
 */
package app.launching;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import app.util2.SecurePreferences;

public class LaunchingPreferences {

    public static final String PREFERENCE_NAME = "com.pridalio.launching.preference";
    public final SecurePreferences preferences;

    public LaunchingPreferences(@NonNull Context context) {
        preferences = new SecurePreferences(context, PREFERENCE_NAME);
    }

    @Nullable
    public String getString(@NonNull String key) {
        return preferences.getString(key);
    }

    public void putString(@NonNull String key, @NonNull String value) {
        preferences.putString(key, value);
    }
}
