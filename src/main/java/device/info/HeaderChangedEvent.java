package device.info;

import org.json.JSONObject;

/** Posted when the device header changed. */
public class HeaderChangedEvent {
    public final JSONObject header;

    public HeaderChangedEvent(JSONObject header) {
        // Holds the given object itself, so later changes to it show through.
        this.header = header;
    }
}
