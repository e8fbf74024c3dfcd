package device.info;

import org.json.JSONObject;

/** Posted after a register whose reply held every id. */
public class RegisterSyncEvent {
    public final JSONObject response;

    public RegisterSyncEvent(JSONObject response) {
        // Holds the reply itself; subscribers read the ids from it.
        this.response = response;
    }
}
