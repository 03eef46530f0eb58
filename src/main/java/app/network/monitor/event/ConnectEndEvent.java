/*
 * connectEnd event that records the protocol name and the remote socket address, and serializes
 * the address as a textual ip.
 */
package app.network.monitor.event;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectEndEvent extends NetworkEvent {

    private String networkProtocolName;
    private InetSocketAddress address;

    public ConnectEndEvent(long timestamp) {
        super("connectEnd", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        if (address != null) {
            // getAddress is null for an unresolved socket address, so ip is added only when both
            // the address and its resolved host exist.
            InetAddress inetAddress = address.getAddress();
            if (inetAddress != null) {
                json.put("ip", inetAddress.getHostAddress());
            }
        }

        json.put("networkProtocolName", networkProtocolName);
        return json;
    }

    public void setNetworkProtocolName(String networkProtocolName) {
        this.networkProtocolName = networkProtocolName;
    }

    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }
}
