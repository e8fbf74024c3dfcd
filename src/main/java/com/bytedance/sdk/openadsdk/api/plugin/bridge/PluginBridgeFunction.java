/*
 * Answers plugin queries and commands sent as a SparseArray. dispatch builds a ValueSet from the
 * array, switches on the int stored at key -99999987, and for most codes takes the plugin name
 * from key 0. Most cases ask Zeus about install, load and lookup state or read fields of a found
 * Plugin. Version lookup goes through PluginManager, and listener registration goes to the
 * PluginManager instance for the app context. getInstance creates a single shared instance lazily.
 */
package com.bytedance.sdk.openadsdk.api.plugin.bridge;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.plugin.Plugin;
import com.bytedance.sdk.openadsdk.TTAppContextHolder;
import com.bytedance.sdk.openadsdk.TTPluginListener;
import com.bytedance.sdk.openadsdk.api.plugin.PluginManager;

import java.util.function.Function;

public final class PluginBridgeFunction implements Function<SparseArray<Object>, Object> {

    /**
     * Being volatile, the field is seen by other threads only once construction in getInstance is
     * complete, which the double-checked locking relies on.
     */
    private static volatile PluginBridgeFunction instance;

    public static PluginBridgeFunction getInstance() {
        if (instance == null) {
            synchronized (PluginBridgeFunction.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if (instance == null) {
                    instance = new PluginBridgeFunction();
                }
            }
        }
        return instance;
    }

    @Override
    public Object apply(SparseArray<Object> sparseArray) {
        return dispatch(sparseArray);
    }

    /**
     * Returns null when there are no values or the name at key 0 is null or empty, so callers fall
     * through to their own default.
     */
    private Plugin findPlugin(ValueSet valueSet) {
        if (valueSet == null) {
            return null;
        }
        String pluginName = valueSet.stringValue(0);
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }
        return Zeus.getPlugin(pluginName);
    }

    /**
     * dispatch function
     *
     * @param paramArray params
     * @return dispatch result
     */
    public Object dispatch(SparseArray<Object> paramArray) {
        if (paramArray == null) {
            return null;
        }
        ValueSet values = ValueSetBuilder.from(paramArray).build();
        int mBridgeCode = values.intValue(-99999987);
        switch (mBridgeCode) {
            case 4:
                return Zeus.getPlugin(values.stringValue(0)).mClassLoader;
            case 5:
                return Zeus.loadPlugin(values.stringValue(0));
            // Codes 6 and 105 share one branch, and codes 7 and 104 share another.
            case 6:
            case 105:
                return Zeus.isPluginInstalled(values.stringValue(0));
            case 7:
            case 104:
                return Zeus.isPluginLoaded(values.stringValue(0));
            case 13: {
                final Plugin plugin = findPlugin(values);
                if (plugin != null) {
                    return plugin.getJsonConfig();
                }
                // When no plugin is found, the answer is the same one-entry array, key 10000 set
                // to 4, that code -99999986 returns.
                return ValueSetBuilder.create().put(10000, 4).build().sparseArray();
            }
            case 8: {// 根据名字查询对应插件版本号
                final String pluginName = values.stringValue(0);
                String version = "";
                if (!TextUtils.isEmpty(pluginName)) {
                    version = PluginManager.getLoadedVersion(pluginName);
                    if (TextUtils.isEmpty(version)) {
                        version = PluginManager.getInstalledVersion(pluginName);
                    }
                }
                if (TextUtils.isEmpty(version)) {
                    version = "0.0.0.0";
                }
                return version;
            }
            case 100: // 卸载插件
                Zeus.unInstallPlugin(values.stringValue(0));
                return null;
            case 101: {
                Plugin plugin = findPlugin(values);
                if (plugin != null) {
                    return plugin.getApiVersionCode();
                }
                // Codes 101 to 103 break out of the switch when no plugin is found, so the method
                // returns null for them.
                break;
            }
            case 102: {
                Plugin plugin = findPlugin(values);
                if (plugin != null) {
                    return plugin.getInternalVersionCode();
                }
                break;
            }
            case 103: {
                Plugin plugin = findPlugin(values);
                if (plugin != null) {
                    return plugin.getVersion();
                }
                break;
            }
            case 106:// register plugin listener
                // The listener is read from key 0, where other codes keep the plugin name. A
                // missing listener is ignored, and this code always returns null.
                TTPluginListener pluginListener = values.objectValue(0, TTPluginListener.class);
                if (pluginListener != null) {
                    PluginManager.getInstance(TTAppContextHolder.getContext()).addListener(pluginListener);
                }
                return null;

            case -99999986:
                return ValueSetBuilder.create().put(10000, 4).build().sparseArray();
        }
        return null;
    }
}
