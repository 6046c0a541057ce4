package listener;

/**
 * Told about system info events (store code changes) by GamebaseSystemInfo.
 */
public interface ServerPushListener {
    <T> void onNotify(T result);
}
