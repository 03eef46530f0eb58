/*
 * connectFailed event carrying the ip tried, the protocol name and the error. Only the error's
 * message is serialized, under msg, not its stack.
 */
package app.network.monitor.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectFailedEvent extends NetworkEvent {

    private Throwable error;
    private String ip;
    private String networkProtocolName;

    public ConnectFailedEvent(long timestamp) {
        super("connectFailed", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        // ip is omitted when null or empty. networkProtocolName is always put, and a null error
        // message leaves msg out.
        if (!TextUtils.isEmpty(this.ip)) {
            json.put("ip", this.ip);
        }

        json.put("networkProtocolName", this.networkProtocolName);

        if (error != null) {
            json.put("msg", error.getMessage());
        }

        return json;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setError(Throwable error) {
        this.error = error;
    }

    public void setNetworkProtocolName(String networkProtocolName) {
        this.networkProtocolName = networkProtocolName;
    }
}
