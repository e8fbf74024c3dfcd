// Stand-in for the ad network's plug-in loader (com.bytedance.pangle.plugin), written from this project's callers.
package com.bytedance.pangle.plugin;

/**
 * Stand-in for the ad network's plug-in loader (not served): one installed plug-in.
 */
public class Plugin {
    public ClassLoader mClassLoader;
    private String jsonConfig;
    private int apiVersionCode;
    private int internalVersionCode;
    private int version;

    public String getJsonConfig() {
        return jsonConfig;
    }

    public int getApiVersionCode() {
        return apiVersionCode;
    }

    public int getInternalVersionCode() {
        return internalVersionCode;
    }

    public int getVersion() {
        return version;
    }
}
