/*
 * domainLookupStart event carrying only the domain being resolved, added under domain next to the
 * base id and ts; a null domain leaves the key out.
 */
package app.network.monitor.event;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainLookupStartEvent extends NetworkEvent {

    private String domain;

    public DomainLookupStartEvent(long timestamp) {
        super("domainLookupStart", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        json.put("domain", domain);
        return json;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
