package pushlistener;

/**
 * What GamebaseToastPush keeps as its listeners; it tells those that are PushInitListeners how
 * each push registration ended.
 */
public interface PushListener {
}
