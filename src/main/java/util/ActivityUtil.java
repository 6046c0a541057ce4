package util;

import android.app.Activity;

/**
 * Ends the game's activity (service closed).
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    public static void terminate(Activity activity) {
        if (activity != null) {
            // Finishes this activity and the ones below it in its task that share its affinity.
            activity.finishAffinity();
        }
    }
}
