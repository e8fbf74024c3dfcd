// Stand-in for the Oppo (HeyTap) ad SDK (com.heytap.msp.mobad.api), written from this project's callers; no network.
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

/**
 * Reward video of one placement. loadAd() answers onAdSuccess() (ready), or on failure
 * onAdFailed(code, message) then onAdFailed(message). showAd() plays a loaded ad once:
 * onVideoPlayStart, onAdClick, onVideoPlayComplete, onReward, onVideoPlayClose(played ms); a
 * showAd() without a loaded ad answers onVideoPlayError.
 */
public class RewardVideoAd {
    private final String placementId;
    private final IRewardVideoAdListener listener;
    private String adId;
    private int price;
    private boolean ready;
    private long clicks;

    /**
     * The context goes unused in this stub, unlike the real SDK, which shows the ad on screen.
     */
    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.placementId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        final int code = MobAdManager.PLACEMENTS.failCode(placementId);
        if (code == 0) {
            adId = MobAdManager.PLACEMENTS.nextId(placementId);
            price = MobAdManager.PLACEMENTS.price(placementId);
        }
        MobAdManager.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    String message = MobAdManager.PLACEMENTS.failMessage(code, placementId);
                    listener.onAdFailed(code, message);
                    listener.onAdFailed(code + ":" + message);
                } else {
                    ready = true;
                    listener.onAdSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        final boolean play = ready;
        ready = false;
        MobAdManager.post(new Runnable() {
            @Override
            public void run() {
                if (!play) {
                    listener.onVideoPlayError("no loaded ad to show for placement " + placementId);
                    return;
                }
                // Nothing plays on screen in this stub, unlike the real SDK, so the click comes
                // without a tap and onVideoPlayClose gets only the time these callbacks take, near
                // 0 ms.
                long start = System.currentTimeMillis();
                listener.onVideoPlayStart();
                listener.onAdClick(++clicks);
                listener.onVideoPlayComplete();
                listener.onReward();
                listener.onVideoPlayClose(System.currentTimeMillis() - start);
            }
        });
    }

    /** Price in cents. */
    public int getECPM() {
        return price;
    }

    public void notifyRankWin(int priceCents) {
        MobAdManager.PLACEMENTS.notice("win " + adId + " " + priceCents);
    }

    public void notifyRankLoss(int reason, String winBidder, int priceCents) {
        MobAdManager.PLACEMENTS.notice("loss " + adId + " " + reason + " " + winBidder + " " + priceCents);
    }
}
