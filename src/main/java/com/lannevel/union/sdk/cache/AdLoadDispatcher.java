/*
 * Routes one waterfall or bidding layer to a network loader by its source string. Each load method
 * first runs prepare, which writes the layer's unit, price, sort, valid time and app id onto the
 * slot. The slot therefore carries the state of the last layer prepared. A source with no case for
 * the ad type reaches the default branch, which hands NO_LOADER to the matching listener of the
 * AdInfo. preLoadWfVideoAd restarts video preloading for one slot after a close.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.adloader.AdLoader;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.Collections;

/**
 * 按广告来源把一次瀑布流/竞价请求交给对应的网络加载器；以及广告关闭后开始下一轮预加载
 */
public final class AdLoadDispatcher {
    /**
     * Error code sent to a listener when the source has no loader for the requested ad type.
     */
    static final int NO_LOADER = -1;

    public static void loadRewardAd(UnionAdSlot slot, AdInfo info, AdTypeInfo typeInfo) {
        String source = prepare(slot, typeInfo);
        // prepare maps a null source to "", so the switch never sees null; "" and unknown sources
        // fall to default.
        switch (source) {
            case "tt":
                TtAdLoader.loadRewardVideoAd(slot, info);
                break;
            case "gdt":
                GdtAdHelper.loadRewardVideoAd(slot, info);
                break;
            case "ks":
                KsAdHelper.loadRewardAd(slot, info);
                break;
            case "ssp":
                BaiduSspAdHelper.loadRewardVideoAd(slot, info);
                break;
            case "op":
                OppoAdHelper.loadRewardVideo(slot, info);
                break;
            case "noah":
                NoahAdManager.loadRewardVideoAd(slot, info);
                break;
            case "smb":
                SmbAdHandler.loadRewardVideoAd(slot, info);
                break;
            // Both sources go to the shared AdLoader, which receives the source name, the reward
            // listener and the ad data from the info.
            case "adx":
            case "ctest":
                AdLoader.loadRewardVideoAds(slot, source, info.rewardListener, info.adData, false);
                break;
            default:
                // Without a reward listener, the failure is dropped silently.
                if (info.rewardListener != null) {
                    info.rewardListener.onError(NO_LOADER, "no reward loader for " + source);
                }
        }
    }

    public static void loadFullScreenAd(UnionAdSlot slot, AdInfo info, AdTypeInfo typeInfo) {
        String source = prepare(slot, typeInfo);
        // A narrower set than for reward: op, noah, adx and ctest have no full-screen case and end
        // in NO_LOADER.
        switch (source) {
            case "tt":
                TtAdLoader.loadFullScreenVideoAd3(slot, info);
                break;
            case "gdt":
                GdtAdHelper.loadFullScreenInterstitialAd(slot, info);
                break;
            case "ks":
                // KsAdHelper.loadRewardVideoAd loads the KS full-screen video
                KsAdHelper.loadRewardVideoAd(slot, info);
                break;
            case "ssp":
                BaiduSspAdHelper.loadFullScreenInterstitial(slot, info);
                break;
            case "smb":
                SmbAdHandler.loadFullScreenInterstitialAd(slot, info);
                break;
            default:
                noFullScreenLoader(info, source);
        }
    }

    /** A feed ad shown full screen. */
    public static void loadFullScreenFeed(UnionAdSlot slot, AdInfo info, AdTypeInfo typeInfo) {
        String source = prepare(slot, typeInfo);
        // Only tt, gdt, ks and ssp are handled; smb falls to default here.
        switch (source) {
            case "tt":
                TtAdLoader.loadFullScreenFeedAd(slot, info);
                break;
            case "gdt":
                GdtAdHelper.loadFullScreenFeedAd(slot, info);
                break;
            case "ks":
                KsAdHelper.loadTemplateFeedAd(slot, info);
                break;
            case "ssp":
                BaiduSspAdHelper.loadExpressFeedAdWithInfo(slot, info);
                break;
            default:
                noFullScreenLoader(info, source);
        }
    }

    /** A splash ad shown full screen. */
    public static void loadFullScreenSplash(UnionAdSlot slot, AdInfo info, AdTypeInfo typeInfo) {
        String source = prepare(slot, typeInfo);
        // Same sources as loadFullScreenAd; op, noah, adx and ctest end in NO_LOADER.
        switch (source) {
            case "tt":
                TtAdLoader.loadSplashAdWithTimeout(slot, info);
                break;
            case "gdt":
                GdtAdHelper.loadFullScreenSplashAd(slot, info);
                break;
            case "ks":
                KsAdHelper.loadFullScreenVideoAd2(slot, info);
                break;
            case "ssp":
                BaiduSspAdHelper.loadSplashAd(slot, info);
                break;
            case "smb":
                SmbAdHandler.loadFullScreenSplashAd(slot, info);
                break;
            default:
                noFullScreenLoader(info, source);
        }
    }

    /** After a video closes: the next preload round for its slot. */
    public static void preLoadWfVideoAd(AdInfo2 info) {
        // A null info starts nothing.
        if (info != null) {
            // Only this ad's slot is passed, as a one-element list.
            UnionAdManagerImpl.getInstance().preLoadWfVideoAd(0, Collections.singletonList(info.slotId), true);
        }
    }

    /** Puts the layer's unit, price, sort and valid time on the slot; returns its source. */
    private static String prepare(UnionAdSlot slot, AdTypeInfo typeInfo) {
        // A null source becomes "", which is also the key for the app id lookup below.
        String source = typeInfo.getSource() == null ? "" : typeInfo.getSource();
        slot.setUnitId(typeInfo.getUnitId());
        slot.setCpm(typeInfo.getCpm());
        // The sort is turned into text by concatenation, e.g. 3 becomes "3".
        slot.setWf_sort(typeInfo.getWf_sort() + "");
        slot.setValid_time(typeInfo.getValid_time());
        // The app id is looked up per source, so each network gets its own id.
        slot.setAppId(AdUnionTool.getAdTool().getAppId(source));
        return source;
    }

    private static void noFullScreenLoader(AdInfo info, String source) {
        // The failure is dropped silently, as for reward, when the full-screen listener is absent.
        if (info.fullScreenListener != null) {
            info.fullScreenListener.onError(NO_LOADER, "no full-screen loader for " + source);
        }
    }
}
