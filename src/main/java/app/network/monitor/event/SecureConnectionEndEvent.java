/*
 * secureConnectionEnd event that adds the TLS version string under tlsVersion to the base id and
 * ts; a null version leaves the key out.
 */
package app.network.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureConnectionEndEvent extends NetworkEvent {
    private String tlsVersion;

    public SecureConnectionEndEvent(long timestamp) {
        super("secureConnectionEnd", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("tlsVersion", this.tlsVersion);
        return json;
    }

    public void setTlsVersion(String tlsVersion) {
        this.tlsVersion = tlsVersion;
    }
}
