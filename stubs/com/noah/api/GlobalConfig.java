// Stand-in for the Noah ad SDK (com.noah.api), written from this project's callers; no network.
package com.noah.api;

/** Global options; the callers use the defaults. */
public class GlobalConfig {
    public static class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
