package device.info;

import org.json.JSONObject;

/** Posted after a register whose reply held every id. */
public class RegisterSyncEvent {
    public RegisterSyncEvent(JSONObject response) {
    }
}
