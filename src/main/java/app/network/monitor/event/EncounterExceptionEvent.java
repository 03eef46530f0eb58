/*
 * encounterException event carrying a message text. toJson adds it as msg only when non-empty, so
 * an event without a message serializes as just id and ts.
 */
package app.network.monitor.event;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EncounterExceptionEvent extends NetworkEvent {
    private String message;

    public EncounterExceptionEvent(long timestamp) {
        super("encounterException", timestamp);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();

        if (!TextUtils.isEmpty(message)) {
            json.put("msg", message);
        }
        return json;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
