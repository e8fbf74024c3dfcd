package com.lannevel.adx.sdk;

/**
 * Told when a config request has ended; success means the new config is stored.
 */
public interface ConfigBackListener {
    /**
     * false covers network errors, invalid configs and failures to build the request alike.
     */
    void onConfigBack(boolean success);
}
