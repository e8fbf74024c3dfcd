// Stand-in for the TT/CSJ ad SDK's plug-in API (com.bytedance.sdk.openadsdk.api.plugin), written from this project's callers.
package com.bytedance.sdk.openadsdk.api.plugin;

import android.content.Context;

import com.bytedance.pangle.Zeus;
import com.bytedance.sdk.openadsdk.TTPluginListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad network's plug-in manager (not served): versions of the plug-ins that Zeus
 * holds, and the listeners registered for them.
 */
public class PluginManager {
    private static PluginManager instance;
    private final List<TTPluginListener> listeners = new ArrayList<>();

    public static String getLoadedVersion(String name) {
        return Zeus.isPluginLoaded(name) ? getInstalledVersion(name) : null;
    }

    public static String getInstalledVersion(String name) {
        return Zeus.getPlugin(name) == null ? null : String.valueOf(Zeus.getPlugin(name).getVersion());
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public void addListener(TTPluginListener listener) {
        listeners.add(listener);
    }
}
