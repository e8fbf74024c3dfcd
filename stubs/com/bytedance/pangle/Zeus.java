// Stand-in for the ad network's plug-in loader (com.bytedance.pangle), written from this project's callers.
package com.bytedance.pangle;

import com.bytedance.pangle.plugin.Plugin;

/**
 * Stand-in for the ad network's plug-in loader (a host program, not rebuilt): this app ships no
 * plug-in, so none is installed or loaded.
 */
public final class Zeus {
    public static Plugin getPlugin(String name) {
        return null;
    }

    public static boolean loadPlugin(String name) {
        return isPluginInstalled(name);
    }

    public static boolean isPluginInstalled(String name) {
        return getPlugin(name) != null;
    }

    public static boolean isPluginLoaded(String name) {
        return false;
    }

    public static void unInstallPlugin(String name) {
    }
}
