/*
 * connectStart event that records the target socket address and the proxy. toJson emits ip only
 * when the address is resolved, and proxy as the Proxy's toString text.
 */
package app.network.monitor.event;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectStartEvent extends NetworkEvent{
    private InetSocketAddress address;
    private Proxy proxy;

    public ConnectStartEvent(long timestamp) {
        super("connectStart", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        if (address != null) {
            InetAddress inetAddress = address.getAddress();
            if (inetAddress != null) {
                json.put("ip", inetAddress.getHostAddress());
            }
        }

        if (proxy != null) {
            // For example, Proxy.NO_PROXY renders as DIRECT.
            json.put("proxy", proxy.toString());
        }

        return json;
    }

    public void setAddress(InetSocketAddress address) {
        this.address = address;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }
}
