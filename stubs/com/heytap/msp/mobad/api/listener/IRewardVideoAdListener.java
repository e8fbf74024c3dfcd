// Stand-in for the Oppo (HeyTap) ad SDK (com.heytap.msp.mobad.api), written from this project's callers; no network.
package com.heytap.msp.mobad.api.listener;

public interface IRewardVideoAdListener {
    void onAdFailed(int code, String message);

    void onAdFailed(String message);

    void onAdSuccess();

    void onVideoPlayComplete();

    void onVideoPlayError(String message);

    void onVideoPlayStart();

    void onVideoPlayClose(long playedMs);

    void onLandingPageClose();

    void onLandingPageOpen();

    void onReward(Object... objects);

    void onAdClick(long clickId);
}
