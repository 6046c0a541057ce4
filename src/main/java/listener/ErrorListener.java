package listener;

import androidx.annotation.NonNull;

/**
 * Told what went wrong in analytics (another user logged in over the cached user data).
 */
public interface ErrorListener extends AnalyticsListener {
    /**
     * Gets a text message only, with no exception object.
     */
    void onError(@NonNull String message);
}
