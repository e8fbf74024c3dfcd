// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * What the stand-in's ads share: an id and a price in cents from their placement (BDAdConfig's
 * table), and the win/loss notices, recorded for BDAdConfig.notices() and answered to the listener.
 */
abstract class StandInBaiduAd {
    String adId;
    int price;

    /** 0 when the placement fills (the ad then takes a new id and the placement's price), else the load's error code. */
    int fill(String placementId) {
        int code = BDAdConfig.PLACEMENTS.failCode(placementId);
        if (code == 0) {
            adId = BDAdConfig.PLACEMENTS.nextId(placementId);
            price = BDAdConfig.PLACEMENTS.price(placementId);
        }
        return code;
    }

    public String getECPMLevel() {
        return String.valueOf(price);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        notice(true, params, listener);
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        notice(false, params, listener);
    }

    private void notice(final boolean win, LinkedHashMap<String, Object> params, final BiddingListener listener) {
        // The notice is only kept for BDAdConfig.notices(), where the real SDK sends win/loss
        // notices to its server.
        BDAdConfig.PLACEMENTS.notice((win ? "win " : "loss ") + adId + " " + params);
        if (listener != null) {
            final HashMap<String, Object> copy = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
            BDAdConfig.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBiddingResult(win, "", copy);
                }
            });
        }
    }
}
