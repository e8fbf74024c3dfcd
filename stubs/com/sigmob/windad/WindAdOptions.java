// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad;

/** App id and key for init; the custom controller is accepted (the stand-in collects no device data). */
public class WindAdOptions {
    final String appId;
    final String appKey;

    public WindAdOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Ignored here, though the real SDK keeps the controller.
     */
    public void setCustomController(WindCustomController controller) {
    }
}
