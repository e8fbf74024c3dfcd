// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; no network.
package com.noah.api;

/** Start config: the app key; the outer settings are accepted (the stand-in reads no device data). */
public class NoahSdkConfig {
    final String appKey;

    private NoahSdkConfig(String appKey) {
        this.appKey = appKey;
    }

    /** Device-data answers the app gives the SDK; the stand-in asks none. */
    public interface NoahOuterSettings {
    }

    public static class Builder {
        private String appKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings settings) {
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(appKey);
        }
    }
}
