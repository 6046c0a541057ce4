package observers;

/**
 * What GamebaseHeartbeat keeps in its listener set; an ObserverDataListener among them is told of
 * each heartbeat event.
 */
public interface ObserverListener {
}
