package device.info;

import org.json.JSONObject;

/** Posted when the device header changed. */
public class HeaderChangedEvent {
    public HeaderChangedEvent(JSONObject header) {
    }
}
