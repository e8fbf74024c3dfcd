/*
 * Drives reward-video fallback through a list of channel ids. The list comes from the ADX manager
 * for the slot, or is replaced by handleRewardVideo minus unsupported ids. loadAd and onError each
 * pop the next id and call loadSdk, which posts a main-thread task that resolves the unit id with
 * "rw", sets some app ids and calls the matching loader with the shared AdInfo. A "priority_ad" id
 * reports a stored ad or loads one through AdLoader. canHandleError notifies the listener only
 * once the list is empty, and onAdData forwards loaded ads.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.adloader.AdLoader;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

public final class RewardVideoAdapter implements AdCallback {
    /**
     * Shared with every loader call; loadSdk overwrites adId and bidding before each dispatch, and
     * rewardListener receives loaded ads and the final error.
     */
    AdInfo adInfo;
    UnionAdSlot slot;
    /**
     * If this starts null, handleRewardVideo adopts the list it is given.
     */
    private List<String> sdkList; // 补余渠道列表
    private int loadCount = 0;
    private Handler handler;
    /**
     * Set by handleRewardVideo; a non-null ad lets a "priority_ad" entry report it without a new
     * request.
     */
    UnionRewardVideoAd rewardAd;

    public RewardVideoAdapter(UnionAdSlot params, AdInfo response, String slotId) {
        this.adInfo = response;
        this.slot = params;
        this.sdkList = AdTool.getAdTool().getAdxManager().getBackupSdkList(slotId);
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void loadSdk(String sdkId, String adSource) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Written before posting, so the loader sees adSource as adId and bidding off.
        adInfo.adId = adSource;
        adInfo.bidding = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Each branch returns, so only an id matching no branch reaches the "tt" default
                // at the end; e.g. "__sdk__xyz" loads through tt.
                if ("__sdk__tt".equals(sdkId)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                    TtAdLoader.loadRewardVideoAd(slot, adInfo);
                    return;
                }
                else if ("__sdk__gdt".equals(sdkId)) {
                    // Only the gdt, ks and op branches set the app id here; tt and ssp keep
                    // whatever the slot already holds.
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "rw"));
                    slot.setSlotType(AdTool.getAdTool().getAdxManager().getSlotType(slot.getSlotId(), "gdt"));
                    GdtAdHelper.loadRewardVideoAd(slot, adInfo);
                    return;
                }
                else if ("__sdk__ks".equals(sdkId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "rw"));
                    KsAdHelper.loadRewardAd(slot, adInfo);
                    return;
                }
                else if ("__sdk__op".equals(sdkId)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "op", "rw"));
                    OppoAdHelper.loadRewardVideo(slot, adInfo);
                    return;
                }
                else if ("__sdk__ssp".equals(sdkId)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp","rw"));
                    BaiduSspAdHelper.loadRewardVideoAd(slot, adInfo);
                    return;
                }
                else if ("priority_ad".equalsIgnoreCase(sdkId)) {
                    if (rewardAd != null) {
                        adInfo.rewardListener.onLoad(rewardAd);
                        return;
                    }
                    //加载激励视频
                    AdLoader.loadRewardVideoAds(slot, "adx", adInfo.rewardListener, RewardVideoAdapter.this, false);
                    return;
                }
                slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "rw"));
                TtAdLoader.loadRewardVideoAd(slot, adInfo);
            }
        });

    }

    @Override
    public final void onAdData(Object data) {
        if (adInfo != null && adInfo.rewardListener != null) {
            // Data must be a UnionRewardVideoAd; the cast throws ClassCastException otherwise.
            adInfo.rewardListener.onLoad((UnionRewardVideoAd) data);
        }
    }

    @Override
    public final void loadAd(String adSource) {
        if (slot == null || adInfo.rewardListener == null || sdkList == null || sdkList.size() == 0) {
            return;
        }

        new StringBuilder("config补余列表长度： ").append(sdkList.size());

        // Pops the head id; the list shrinks by one per call, or by two when the skip below
        // applies.
        String sdkId = sdkList.get(0);
        sdkList.remove(0);

        // 补余渠道与当前来源相同时跳过，改用下一个
        if (("__sdk__gdt".equalsIgnoreCase(sdkId) && "gdt".equals(adSource) && sdkList.size() > 0)
                || ("__sdk__tt".equalsIgnoreCase(sdkId) && "tt".equals(adSource) && sdkList.size() > 0)) {
            sdkId = sdkList.get(0);
            sdkList.remove(0);
        }

        loadCount++;
        new StringBuilder("激励视频广告位 ").append(slot.getSlotId()).append(" 用 ").append(sdkId).append(" 补余");
        slot.setAdCount(1);
        loadSdk(sdkId, adSource);
    }

    @Override
    public final void loadFromSource(String slotSource, String adSource) {

    }

    // 设置自售补余列表
    @Override
    public final void handleRewardVideo(List<String> newBackupSdkList, UnionRewardVideoAd rewardAd) {
        if (sdkList == null) {
            sdkList = newBackupSdkList;
        } else {
            // Otherwise the existing list object is emptied and refilled, so its contents change,
            // not its reference.
            sdkList.clear();
            sdkList.addAll(newBackupSdkList);
        }

        // 过滤掉不支持的自售
        List<String> notSupportSdkList = AdTool.getAdTool().getAdxManager().getNotSupportSdkList();
        if(null != notSupportSdkList && notSupportSdkList.size() > 0 && null != sdkList && sdkList.size() > 0 ){
            // removeAll drops every occurrence of each unsupported id.
            sdkList.removeAll(notSupportSdkList);
            new StringBuilder("自售补余列表长度： ").append(sdkList.size());
        }

        // Replaced on every call, even by null.
        this.rewardAd = rewardAd;
    }

    @Override
    public final boolean isRequested() {
        return (slot == null || adInfo.rewardListener == null || sdkList == null || sdkList.size() == 0) ? true : false;
    }

    @Override
    public final boolean canHandleError(int code, String msg) {
        // While fallback ids remain it returns false without telling the listener. Once they run
        // out, or the slot or listener is missing, it forwards code and msg to onError and returns
        // true.
        if (slot != null && adInfo.rewardListener != null && sdkList != null && sdkList.size() != 0) {
            return false;
        }

        if (adInfo.rewardListener != null) {
            adInfo.rewardListener.onError(code, msg);
        }
        return true;
    }

    @Override
    public final void onError(String adSource) {
        if (slot == null || adInfo.rewardListener == null || sdkList == null || sdkList.size() == 0) {
            return;
        }

        // Unlike loadAd, the next id is taken as is, with no skip for a matching source.
        String sdkId = sdkList.get(0);
        sdkList.remove(0);

        loadCount++;
        new StringBuilder("激励视频广告位 ").append(slot.getSlotId()).append(" 用 ").append(sdkId).append(" 补余");
        slot.setAdCount(1);
        loadSdk(sdkId, adSource);
    }

    @Override
    public final void onClose() {
    }
}
