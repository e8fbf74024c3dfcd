// Stand-in for the Sigmob ad SDK (com.sigmob.windad), written from this project's callers; no network.
package com.sigmob.windad;

import java.util.Map;

/** A load request of one placement (base of the splash, interstitial and reward requests). */
public class WindAdRequest {
    private final String placementId;

    /**
     * Drops userId and options, which the real SDK request keeps.
     */
    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
