package launchingevent;

/**
 * Common type of the listeners that LaunchingController keeps and tells about launching events.
 */
public interface LaunchingEventListener {
}
