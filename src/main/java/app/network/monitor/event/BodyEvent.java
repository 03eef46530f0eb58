/*
 * Event with a caller-chosen id that adds a length key to the base id and ts.
 */
package app.network.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class BodyEvent extends NetworkEvent {

    /**
     * Serialized as 0 when setLength was never called.
     */
    private long length;

    public BodyEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("length", length);
        return json;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
