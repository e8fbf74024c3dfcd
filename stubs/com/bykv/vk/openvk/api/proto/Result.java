// Stand-in for the ad network's plug-in call protocol (com.bykv.vk.openvk.api.proto), written from this project's callers.
package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the ad network's plug-in API (not served): the outcome of a bridge event.
 */
public interface Result {
    boolean isSuccess();

    int code();

    String message();

    ValueSet values();
}
