package device.info;

import org.json.JSONException;
import org.json.JSONObject;

/** One group of fields of the device header. */
abstract class HeaderSource {
    /** The fields are in the header. */
    boolean loaded;
    /** Loaded again on every header load. */
    final boolean alwaysLoad;
    /** The header is valid without these fields. */
    final boolean optional;
    /** Loaded again while the SDK's config holds a device id. */
    final boolean syncWithSub;

    /**
     * The three flags are fixed here; only loaded changes later.
     */
    HeaderSource(boolean alwaysLoad, boolean optional, boolean syncWithSub) {
        this.alwaysLoad = alwaysLoad;
        this.optional = optional;
        this.syncWithSub = syncWithSub;
    }

    /** Puts the fields that need no lookup. */
    void fill(JSONObject header) throws JSONException {
    }

    /** Reads the fields that need a lookup and puts them; true when all were read. */
    boolean tryLoad(JSONObject header) throws JSONException {
        // A group that has only fill fields counts as read.
        return true;
    }

    @Override
    public String toString() {
        // The subclass name, so a log of the sources names the group.
        return getClass().getSimpleName();
    }
}
