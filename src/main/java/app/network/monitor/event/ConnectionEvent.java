/*
 * Base for connection-scoped events. It adds an integer connection key, 0 when unset, to the base
 * id and ts, with the id chosen by the subclass or caller.
 */
package app.network.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionEvent extends NetworkEvent {

    protected int connection;

    public ConnectionEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("connection", connection);
        return json;
    }

    public void setConnection(int connection) {
        this.connection = connection;
    }
}
