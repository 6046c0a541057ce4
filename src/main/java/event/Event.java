/*
 * A typed event value: a non-null class token and a matching non-null payload, both checked once
 * in the constructor. toString gives text like Event{type: class java.lang.String, payload: hi}.
 */
package event;

import util.Preconditions;

public class Event<T> {
    public final Class<T> type;
    public final T payload;

    public Event(Class<T> eventType, T eventPayload) {
        this.type = Preconditions.checkNotNull(eventType);
        this.payload = Preconditions.checkNotNull(eventPayload);
    }

    public T getPayload() {
        return payload;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
