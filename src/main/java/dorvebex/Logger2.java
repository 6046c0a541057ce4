/*
 * Debug logging switch: messages reach Log.d only after setEnabled(true), because enabled starts
 * out false.
 */
package dorvebex;

import android.util.Log;

import androidx.annotation.NonNull;

public class Logger2 {

    public static boolean enabled;

    public static void log(final @NonNull String tag, final @NonNull String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void setEnabled(final boolean enabled) {
        Logger2.enabled = enabled;
    }
}
