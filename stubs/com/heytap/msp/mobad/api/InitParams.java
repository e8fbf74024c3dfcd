// Stand-in for the Oppo (HeyTap) ad SDK (com.heytap.msp.mobad.api), written from this project's callers; no network.
package com.heytap.msp.mobad.api;

/** Start options; debug output and the advance (privacy) model change nothing in the stand-in. */
public class InitParams {
    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAdvanceModel(int model) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
