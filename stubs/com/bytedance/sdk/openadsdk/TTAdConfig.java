// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): the settings given to init. Only the app id is
 * used; the rest has no server to go to.
 */
public class TTAdConfig {
    final String appId;
    private TTCustomController customController;

    private TTAdConfig(String appId) {
        this.appId = appId;
    }

    public void setCustomController(TTCustomController customController) {
        this.customController = customController;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Ignored here; the real builder keeps these settings for the SDK.
         */
        public Builder appName(String appName) {
            return this;
        }

        public Builder titleBarTheme(int theme) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... networkTypes) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(appId);
        }
    }
}
