package com.lannevel.adx.sdk;

/**
 * Told by the union SDK when an ad network SDK has finished its start ("tt", …).
 */
public interface UnionCustomController {
    void onInitEnd(String sdkName);
}
