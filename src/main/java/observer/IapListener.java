package observer;

/**
 * A listener that GamebaseToastIap tells of purchase events; each event goes to the listeners
 * that implement its observer interface.
 */
public interface IapListener {
}
