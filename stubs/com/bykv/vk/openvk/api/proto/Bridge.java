// Stand-in for the ad network's plug-in call protocol (com.bykv.vk.openvk.api.proto), written from this project's callers.
package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the ad network's plug-in API (not served): an object that answers id-keyed calls.
 */
public interface Bridge {
    <T> T call(int id, ValueSet values, Class<T> cls);

    ValueSet values();
}
