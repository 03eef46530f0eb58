/*
 * Event with id connectAcquired. Its JSON holds the base id and ts, the connection number from
 * ConnectionEvent, and url and ip; a null url or ip is left out by org.json.
 */
package app.network.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectAcquiredEvent extends ConnectionEvent {
    private String url;
    private String ip;

    public ConnectAcquiredEvent(long timestamp) {
        super("connectAcquired", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("url", this.url);
        json.put("ip", this.ip);
        return json;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
