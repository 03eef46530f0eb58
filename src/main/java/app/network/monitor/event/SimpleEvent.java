/*
 * Event with a caller-chosen id that serializes only id and ts.
 */
package app.network.monitor.event;

public class SimpleEvent extends NetworkEvent {
    public SimpleEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }
}
