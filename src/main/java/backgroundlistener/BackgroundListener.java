package backgroundlistener;

/**
 * Told when the app goes to or comes back from the background.
 */
public interface BackgroundListener {
    /**
     * True means the app has gone to the background, and false means it has come back.
     */
    void onBackgroundStateChanged(boolean isRunningInBackground);
}
