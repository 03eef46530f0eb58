/*
 * Response-headers event with a caller-chosen id, carrying the raw header text and the status
 * code.
 */
package app.network.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseHeadersEvent extends NetworkEvent {

    private int httpCode;
    private String headers;

    public ResponseHeadersEvent(String eventId, long timestamp) {
        super(eventId, timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // length is the header text's byte count in the default charset; for example, "a: b" gives
        // 4. httpCode is added only when positive, so an unset 0 is omitted.
        if (headers != null) {
            json.put("headers", headers);
            json.put("length", headers.getBytes().length);
        }

        if (httpCode > 0) {
            json.put("httpCode", httpCode);
        }

        return json;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }
}
