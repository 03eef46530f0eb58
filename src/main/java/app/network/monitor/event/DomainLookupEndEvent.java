/*
 * domainLookupEnd event holding the domain that was looked up and the addresses it resolved to.
 */
package app.network.monitor.event;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainLookupEndEvent extends NetworkEvent {
    private String domain;
    private List<InetAddress> dnsAddresses;

    public DomainLookupEndEvent(long timestamp) {
        super("domainLookupEnd", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("domain", domain);
        // dnsIPs is written only for a non-empty list, as host address strings in list order.
        if (dnsAddresses != null && !dnsAddresses.isEmpty()) {
            JSONArray ips = new JSONArray();
            for (InetAddress address : dnsAddresses) {
                ips.put(address.getHostAddress());
            }
            json.put("dnsIPs", ips);
        }
        return json;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDnsAddresses(List<InetAddress> dnsAddresses) {
        this.dnsAddresses = dnsAddresses;
    }
}
