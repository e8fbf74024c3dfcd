// Stand-in for the ad network's plug-in call protocol (com.bykv.vk.openvk.api.proto), written from this project's callers.
package com.bykv.vk.openvk.api.proto;

import android.util.SparseArray;

/**
 * Stand-in for the ad network's plug-in API (not served): int-keyed values of a bridge call.
 */
public interface ValueSet {
    SparseArray<Object> sparseArray();

    int intValue(int key);

    float floatValue(int key);

    boolean booleanValue(int key);

    String stringValue(int key);

    <T> T objectValue(int key, Class<T> cls);
}
