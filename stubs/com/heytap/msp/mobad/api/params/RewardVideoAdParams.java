// Stand-in for the Oppo (HeyTap) ad SDK (com.heytap.msp.mobad.api), written from this project's callers; no network.
package com.heytap.msp.mobad.api.params;

/** Load options; the stand-in answers at once, so the fetch timeout is never reached. */
public class RewardVideoAdParams {
    public static class Builder {
        public Builder setFetchTimeout(long timeoutMs) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
