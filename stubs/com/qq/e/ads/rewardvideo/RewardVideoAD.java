// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.managers.StandInAd;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * A load answers onADLoad and onVideoCached, or onError, on the main thread. Showing calls show,
 * expose, click, complete, reward ({"transId": user id + "-" + request id}) and close, in that
 * order; the ad stays valid afterwards.
 */
public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private String userId;
    private StandInAd ad;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        userId = options.userId;
    }

    public void loadAD() {
        AdError error = StandInAd.error(posId);
        if (error != null) {
            StandInAd.post(() -> listener.onError(error));
            return;
        }
        ad = StandInAd.fill(posId, 1).get(0);
        StandInAd.post(listener::onADLoad, listener::onVideoCached);
    }

    public void showAD() {
        if (ad == null) {
            return;
        }
        Map<String, Object> reward = new HashMap<>();
        reward.put("transId", userId + "-" + ad.requestId);
        // The click comes without a tap here; the GDT SDK calls onADClick only when the user taps.
        StandInAd.post(listener::onADShow, listener::onADExpose, listener::onADClick, listener::onVideoComplete,
                () -> listener.onReward(reward), listener::onADClose);
    }

    public boolean isValid() {
        return StandInAd.isValid(ad);
    }

    public int getECPM() {
        return StandInAd.price(ad);
    }

    public String getECPMLevel() {
        return String.valueOf(getECPM());
    }

    public String getAdNetWorkName() {
        return "gdt stand-in";
    }

    public Map<String, Object> getExtraInfo() {
        return StandInAd.extraInfo(ad);
    }

    public void sendWinNotification(Map<String, Object> terms) {
        StandInAd.notice(ad, "win", terms);
    }

    public void sendLossNotification(Map<String, Object> terms) {
        StandInAd.notice(ad, "loss", terms);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAd.notice(ad, "loss", price, reason, adnId);
    }
}
