/*
 * requestHeadersStart event that adds the HTTP method under method to the base id and ts; a method
 * that was never set is left out.
 */
package app.network.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHeadersStartEvent extends NetworkEvent {

    private String method;

    public RequestHeadersStartEvent(long timestamp) {
        super("requestHeadersStart", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("method", method);
        return json;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
