// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

/** Answer to biddingSuccess / biddingFail: the stand-in echoes the notice's parameters. */
public interface BiddingListener {
    void onBiddingResult(boolean success, String message, HashMap<String, Object> params);
}
