/*
 * Base trace event holding an id and a timestamp. Subclasses extend toJson by adding keys to the
 * object returned here.
 */
package app.network.monitor.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkEvent {
    private String eventId;
    private long timestamp;

    public NetworkEvent(String eventId, long timestamp) {
        this.eventId = eventId;
        this.timestamp = timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("id", eventId);
        obj.put("ts", timestamp);
        return obj;
    }

    /**
     * A null or empty id makes the event invalid, and RequestTrace.addEvent drops invalid events.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.eventId);
    }
}
