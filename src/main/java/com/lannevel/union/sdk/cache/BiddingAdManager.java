/*
 * Holds one shared instance of mutable bidding state and a static entry point that turns a bidding
 * config into a loaded ad. requestBidding copies the config's unit id and valid time onto the
 * caller's slot and onto a new AdTypeInfo. It then chooses a loader in AdLoadDispatcher by the
 * config's video ad type. BiddingRetryTimer adds to timeoutCount on the same instance whenever its
 * countdown ends.
 */
package com.lannevel.union.sdk.cache;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>竞价广告管理类</p>
 */
public final class BiddingAdManager {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final BiddingAdManager instance = new BiddingAdManager();
    public List<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>();
    /**
     * BiddingRetryTimer adds one here each time its countdown reaches onFinish.
     */
    public int timeoutCount;
    public CountDownTimer countDownTimer;

    private BiddingAdManager() {}

    public static BiddingAdManager getInstance() {
        return instance;
    }

    /**
     * 请求竞价广告
     * @param adSlot  广告位
     * @param bso     配置
     * @param unionRewardVideoAdListener 激励视频监听
     * @param unionFullScreenVideoAdListener 全屏视频监听
     */
    public static void requestBidding(UnionAdSlot adSlot, AdSetting.Data.As.Wf.Bso bso,
                                      UnionRewardVideoAd.UnionRewardVideoAdListener unionRewardVideoAdListener,
                                      UnionFullScreenVideoAd.UnionFullScreenVideoAdListener unionFullScreenVideoAdListener) {

        bso.getId();
        String si = bso.getSi();
        // The slot is changed in place, so the caller's adSlot still carries these bidding values
        // after the call returns.
        adSlot.setWf_switch("2");
        adSlot.setValid_time(bso.getVt());
        adSlot.setUnitId(si);

        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(adSlot.getSlotType());
        adTypeInfo.setUnitId(si);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());

        // All four checks are case-insensitive with the literal first, so a null vat matches none
        // of them and yields is_fs "0". For example, "DRW" yields "1".
        if ("fs".equalsIgnoreCase(bso.getVat()) || "drw".equalsIgnoreCase(bso.getVat())
                || "frw".equalsIgnoreCase(bso.getVat()) || "srw".equalsIgnoreCase(bso.getVat())) {
            adSlot.setIs_fs("1");
        } else {
            adSlot.setIs_fs("0");
        }
        AdInfo adInfo = AdInfo.create(true, unionRewardVideoAdListener, unionFullScreenVideoAdListener, null, null);
        // Both "fs" and "drw" go to loadFullScreenAd, and "frw" goes to the feed loader. "srw"
        // goes to the splash loader, and any other vat, including null, goes to loadRewardAd.
        if ("fs".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏视频 ");
            AdLoadDispatcher.loadFullScreenAd(adSlot, adInfo, adTypeInfo);
        } else if ("drw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏draw视频 ");
            AdLoadDispatcher.loadFullScreenAd(adSlot, adInfo, adTypeInfo);
        } else if ("frw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏feed视频 ");
            AdLoadDispatcher.loadFullScreenFeed(adSlot, adInfo, adTypeInfo);
        } else if ("srw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_SPLASH_LOG", adSlot.getSlotId() + " 请求bidding全屏开屏视频 ");
            AdLoadDispatcher.loadFullScreenSplash(adSlot, adInfo, adTypeInfo);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            AdLoadDispatcher.loadRewardAd(adSlot, adInfo, adTypeInfo);
        }
    }

    /**
     * BiddingRetryTimer calls this when its countdown finishes.
     */
    public interface TimeoutListener {
        /**
         * 超时
         */
        void onTimeout();
    }
}
