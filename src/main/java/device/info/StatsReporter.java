/*
 * Logs the old and new did, iid and ssid through the SDK Logger, using one shared instance, but
 * only when a register reports a change. Unchanged calls produce no output.
 */
package device.info;

import com.bytedance.bdinstall.Logger;

/** Reports the ids that a register changed, to the SDK's log. */
public final class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
        if (changed) {
            // String concatenation prints null as "null", so a missing old id shows as "null ->
            // ...".
            Logger.d("ids changed: did " + oldDid + " -> " + newDid + ", iid " + oldIid + " -> " + newIid
                    + ", ssid " + oldSsid + " -> " + newSsid);
        }
    }
}
