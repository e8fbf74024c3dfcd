// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

import java.util.Map;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): the client-bidding members every loaded ad has.
 * getMediaExtraInfo holds "request_id" (String) and "price" (Integer, cents).
 */
public interface TTBiddingAd {
    void win(Double price);

    void loss(Double price, String reason, String winBidder);

    void setPrice(Double price);

    Map<String, Object> getMediaExtraInfo();
}
