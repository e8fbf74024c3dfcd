// Stand-in for the ad network's plug-in call protocol (com.bykv.vk.openvk.api.proto), written from this project's callers.
package com.bykv.vk.openvk.api.proto;

/**
 * Stand-in for the ad network's plug-in API (not served): receives the host's events and may reply.
 */
public interface EventListener {
    ValueSet onEvent(int id, Result result);
}
