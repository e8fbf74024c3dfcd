/*
 * Wraps the Oppo mobile ad SDK (MobAdManager, RewardVideoAd) for the union ad layer under the
 * source tag "op". initSdk starts the SDK. loadRewardVideo requests a reward video and maps each
 * SDK callback to reports and union listener calls. reportWin and reportLoss send bidding prices
 * back to the loaded ad. Shared static state is the init flag, the play start time used to measure
 * exposure, and a weak map of package names kept for install tracking. Loads made before an init
 * callback has run fail over. The bidding reporters cast to the RewardVideoAdImpl built by
 * loadRewardVideo and use its opAd.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.BiddingReporter;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

public final class OppoAdHelper {
    /**
     * Set to true by both the success and the failure init callbacks, so a failed init still stops
     * further initSdk calls and lets loadRewardVideo go ahead.
     */
    private static boolean sdkInitialized = false;
    /**
     * Shared by every ad loaded here: each onVideoPlayStart overwrites it, and both close
     * callbacks measure exposure from it, so they always read the most recent start.
     */
    private static long playStartTime = 0;

    /**
     * Created lazily in addInstallListener and keyed by download package name; the keys are held
     * weakly, so an entry can disappear once nothing else holds its key string strongly.
     */
    private static WeakHashMap<String, AdInfo2> listenerQueue;

    public static void exitSdk() {
        try {
            // Exit needs a non-ad activity; before init, or with no such activity, nothing
            // happens, and any exception thrown by the SDK is ignored.
            if (sdkInitialized && UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception e) {
            //swallow
        }
    }

    /**
     * oppo广告竞价成功上报
     *
     * @param winner   竞胜者
     * @param failer   竞败者
     * @param slotId   广告位ID
     */
    public static void reportWin(long slotId, Object winner, Object failer) {
        // Acts only when the winner is a UnionRewardVideoAd with ad info; prices sent to the SDK
        // are the stored cpm times 100, e.g. a loser cpm of "3.5" gives 350.
        try {
            if (winner instanceof UnionRewardVideoAd && winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification ecpm=" + ((UnionRewardVideoAd) winner).getAdInfo().ecpm, true);
                double price = 0;
                if (failer != null && failer instanceof UnionRewardVideoAd) {
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) failer).getAdInfo().slotId);
                    // A loser cpm of exactly "1" is replaced by the lowest cpm for the loser's
                    // slot, e.g. a lowest cpm of 2 gives 200.
                    if (("1".equals(((UnionRewardVideoAd) failer).getAdInfo().cpm))) {
                        price = Double.parseDouble(String.valueOf(cpm)) * 100;
                    } else {
                        price = Double.parseDouble(((UnionRewardVideoAd) failer).getAdInfo().cpm) * 100;
                    }
                    //有竞价上报数据来源时，按其价格上报
                    BiddingReportData data = BiddingReporter.buildWinReport("op", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) failer);
                    // A non-empty source from the bidding reporter overrides the price, and the
                    // loser's ad info records that source and the price converted back to cpm
                    // units (price / 100).
                    if (!TextUtils.isEmpty(data.getSource())) {
                        price = data.getReportCpm() * 100;
                        ((UnionRewardVideoAd) failer).getAdInfo().reportCpm = (price / 100) + "";
                        ((UnionRewardVideoAd) failer).getAdInfo().reportSource = data.getSource();
                    }
                } else {
                    // With no losing rival, the slot's average cpm times 100 is used instead.
                    price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                BLogger.d("UAD_BIDDING_LOG", "oppo 竞价成功，第二高 reportPrice=" + price, true);
                // The SDK is then told of the win with the price cut to an int, e.g. 349.99
                // becomes 349; the cast to RewardVideoAdImpl means a winner of another subtype
                // throws and ends up in the error report below.
                BLogger.d("UAD_BIDDING_LOG", "oppo sendWinNotification setPrice=" + ((UnionRewardVideoAd) winner).getAdInfo().ecpm, true);
                ((RewardVideoAdImpl) winner).opAd.notifyRankWin((int) price);
                AdReporter.reportThirdBiddingCompare("op", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), failer, "third_bidding_win");
            }
        } catch (Exception e) {
            // Any exception, including a NumberFormatException from a non-numeric cpm, is reported
            // as a third_bidding_win error and not rethrown.
            AdReporter.reportThirdBiddingError("op", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * oppo媒体广告SDK初始化
     */
    public static void initSdk(Context context, String appId, boolean isDebug) {
        // The flag is set only from the SDK callbacks, so it stops calls made after either
        // callback has run.
        if (!TextUtils.isEmpty(appId) && !sdkInitialized) {
            try {
                boolean isForbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
                InitParams.Builder builder = new InitParams.Builder().setDebug(isDebug);
                // When the ADX manager's isForbidPerm is true, the builder gets advance model 2;
                // otherwise the SDK default applies.
                if (isForbidPerm) {
                    builder.setAdvanceModel(2);
                }
                InitParams initParams = builder.build();
                MobAdManager.getInstance().init(context, appId, initParams, new IInitListener() {

                    @Override
                    public void onSuccess() {
                        sdkInitialized = true;
                        AdReporter.reportAdInit("op", 1, "");
                        BLogger.d("UAD_LOG", "Oppo SDK初始化成功", true);
                    }

                    @Override
                    public void onFailed(String s) {
                        // Failure still marks the SDK as initialized, so later loads go ahead and
                        // initSdk is not retried; only the report carries status 0.
                        sdkInitialized = true;
                        AdReporter.reportAdInit("op", 0, s);
                        BLogger.d("UAD_LOG", "Oppo SDK初始化失败：" + s, true);
                    }

                });
            } catch (Exception e) {
                // A synchronous exception while building params or calling init leaves the flag
                // false, so a later initSdk call tries again.
                BLogger.e("UAD_LOG", "Oppo SDK初始化失败", true);
                e.printStackTrace();
            }
        }
    }

    /**
     * 展示激励视频广告
     */
    public static void showRewardVideo(RewardVideoAd iAdObject) {
        // Null ads are ignored; playback events go to the listener given to the ad in
        // loadRewardVideo.
        if (iAdObject != null) {
            iAdObject.showAd();
        }
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideo(UnionAdSlot iAdSlot, AdInfo info) {
        // With no AdInfo there is nowhere to deliver a result, so the request is dropped without
        // any report.
        if (info == null) {
            return;
        }
        // Before init, or with no slot, the request fails over: an adData that has not been
        // requested gets loadAd("op"), or else the reward listener gets error 60006.
        if (iAdSlot == null || !sdkInitialized) {
            if (info.adData != null && !info.adData.isRequested()) {
                info.adData.loadAd("op");
            } else if (info.rewardListener != null) {
                info.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
            }

            // Only non-bidding requests report an error here: 60001 when the SDK is initialized
            // (so the slot was missing) and 60006 when it is not; the bidding branch only reads
            // the slot id.
            if (info.bidding) {
                if (iAdSlot != null) {
                    iAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(iAdSlot == null ? 0 : iAdSlot.getSlotId(), "op", (sdkInitialized ? 60001 : 60006), "");
            }
            BLogger.e("UAD_LOG", "请求Oppo激励视频广告错误60006", true);
            return;
        }
        // Each request asks for exactly one ad.
        iAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求Oppo激励视频广告 unitId=" + iAdSlot.getUnitId(), !info.bidding);
        if (info.bidding) {
            //该广告位已有缓存时拦截请求
            if (AdCacheUtils.hasAdUnitCached(iAdSlot.getUnitId())) {
                if (info.adData != null && !info.adData.canHandleError(60007, iAdSlot.getUnitId() + "广告位已经存在缓存")) {
                    info.adData.loadAd("op");
                }
                return;
            }
        }
        //需要上报一次广告位拉取的广告
        AdReporter.queueSlotForReport(iAdSlot, "op", info.bidding);
        // The listener below reads adImp.opAd, which is only assigned after the listener
        // is built. The callbacks run after loadAd, so the field is set by then.
        final RewardVideoAdImpl adImp = new RewardVideoAdImpl("op");
        IRewardVideoAdListener listener = new IRewardVideoAdListener() {

            // Limits the download-start report and the install tracking to the first click on this
            // ad.
            private boolean isClicked;

            /**
             * 广告请求失败回调
             */
            @Override
            public void onAdFailed(int errorCode, String errorMSG) {

            }

            /**
             * 广告请求失败回调
             */
            @Override
            public void onAdFailed(String errorMSG) {
                // Only this one-argument failure callback acts, since the (int, String) overload
                // is empty. Non-bidding loads report 60007; then adData, if present, may absorb
                // the error or fall back to loadAd, and otherwise the reward listener gets the
                // error.
                BLogger.e("UAD_LOG", "请求Oppo激励视频广告失败 " + errorMSG, !info.bidding);
                if (!info.bidding) {
                    AdReporter.reportSlotError(iAdSlot, "op", 60007, errorMSG);
                }
                if (info.adData != null) {
                    if (!info.adData.canHandleError(60007, errorMSG)) {
                        info.adData.loadAd("op");
                    }
                } else if (info.rewardListener != null) {
                    info.rewardListener.onError(60007, errorMSG);
                }
            }

            /**
             * 广告数据请求成功回调
             */
            @Override
            public void onAdSuccess() {
                // Builds the AdInfo2 for this fill from the slot, copying cpm and waterfall
                // settings so that later reports and bidding can read them.
                AdInfo2 bean = AdInfo2.create(iAdSlot.getSlotId(), iAdSlot.getUnitId(), adImp.opAd);
                bean.source = "op";
                bean.adId = info.adId;
                bean.appInfo = iAdSlot.getAppInfo();
                bean.webInfo = iAdSlot.getWebInfo();
                try {
                    String cpm;
                    // With wf_switch "2", cpm comes from the SDK's ECPM in hundredths, e.g. ECPM
                    // 1234 sets ecpm 1234 and cpm "12.34"; replace turns a locale decimal comma
                    // into a point. Otherwise the slot's configured cpm is used.
                    if ("2".equals(iAdSlot.getWf_switch())) {
                        bean.ecpm = adImp.opAd.getECPM();
                        cpm = String.format("%.2f", adImp.opAd.getECPM() / 100.0f).replace(",", ".");
                    } else {
                        cpm = iAdSlot.getCpm();
                    }
                    bean.cpm = cpm;
                } catch (Exception e) {
                    // A failure here leaves bean.cpm unset, but the fill still goes on.
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }

                bean.wfSwitch = iAdSlot.getWf_switch();
                bean.wfSort = iAdSlot.getWf_sort();
                bean.validTime = iAdSlot.getValid_time();
                // 计算广告拉取耗时
                bean.respTime = System.currentTimeMillis() - iAdSlot.getStartFetchTime();
                // 请求次数
                bean.reqCount = iAdSlot.getReq_count();
                bean.rtyCn = iAdSlot.getRty_cn();
                bean.isForce = iAdSlot.isIs_force();
                adImp.setAdInfo(bean);

                // The fill report carries the fetch time; it is then set to 0, so the same-fill
                // report and any later use see 0.
                AdReporter.reportAdFill(bean);
                bean.respTime = 0;
                if (!info.bidding) {
                    AdReporter.reportAdFillSame(bean);
                }
                BLogger.d("UAD_LOG", "请求oppo激励视频广告成功", !info.bidding);
                // Bidding loads hand the ad to adData; otherwise, or when adData is null, the
                // reward listener's onLoad receives it.
                if (info.adData != null && info.bidding) {
                    info.adData.onAdData(adImp);
                } else if (info.rewardListener != null) {
                    info.rewardListener.onLoad(adImp);
                }
            }

            /**
             * 视频广告播放结束回调
             */
            @Override
            public void onVideoPlayComplete() {
                // Reports completion from the AdInfo2 set at fill time, then forwards the event to
                // the interaction listener, if one was attached.
                AdReporter.reportAdComplete(adImp.getAdInfo());
                if (adImp.getAdInteractionListener() != null) {
                    adImp.getAdInteractionListener().onVideoComplete();
                }
            }

            /**
             * 视频广告播放错误回调
             */
            @Override
            public void onVideoPlayError(String errorMSG) {
                // Play errors are reported against the slot with code 60009, whether or not the
                // load was a bidding load.
                AdReporter.reportAdError(iAdSlot.getSlotId(), "op", 60009, errorMSG);
                if (adImp.getAdInteractionListener() != null) {
                    adImp.getAdInteractionListener().onVideoError();
                }
            }

            /**
             * 视频广告播放开始回调
             */
            @Override
            public void onVideoPlayStart() {
                // Records the start in the shared static that both close paths use to compute
                // exposure time.
                playStartTime = System.currentTimeMillis();
                AdReporter.reportAdImpress(adImp.getAdInfo());
                if (adImp.getAdInteractionListener() != null) {
                    adImp.getAdInteractionListener().onAdShow();
                }
            }

            /**
             * 视频广告播放关闭回调
             *
             * @param duration 视频已播放的时长
             */
            @Override
            public void onVideoPlayClose(long duration) {
                try {
                    // Tries the again-dialog, reports close and exposure, then preloads the next
                    // waterfall video; an exception at any step skips the remaining steps without
                    // notice.
                    FeedDialogUtils.showAgainDialog(adImp.getAdInteractionListener(), adImp.getAdInfo());
                    AdReporter.reportAdClose(adImp.getAdInfo());
                    AdReporter.reportAdExposure(adImp.getAdInfo(), System.currentTimeMillis() - playStartTime);
                    //缓存下一次广告
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + iAdSlot.getSlotId());
                    AdLoadDispatcher.preLoadWfVideoAd(adImp.getAdInfo());
                } catch (Exception e) {

                }
            }

            /**
             * 广告落地页关闭回调
             */
            @Override
            public void onLandingPageClose() {
                try {
                    // Runs the same sequence as onVideoPlayClose, with exposure measured from the
                    // same playStartTime.
                    FeedDialogUtils.showAgainDialog(adImp.getAdInteractionListener(), adImp.getAdInfo());
                    AdReporter.reportAdClose(adImp.getAdInfo());
                    AdReporter.reportAdExposure(adImp.getAdInfo(), System.currentTimeMillis() - playStartTime);
                    //缓存下一次广告
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + iAdSlot.getSlotId());
                    AdLoadDispatcher.preLoadWfVideoAd(adImp.getAdInfo());
                } catch (Exception e) {

                }
            }

            /**
             * 广告落地页打开回调
             */
            @Override
            public void onLandingPageOpen() {
            }

            /**
             * 用户达到奖励条件回调
             */
            @Override
            public void onReward(Object... objects) {
                AdReporter.reportAdReward(adImp.getAdInfo());
                if (adImp.getAdInteractionListener() != null) {
                    // Reward verify passes 2 when the feed dialog has been shown and 1 otherwise,
                    // with fixed 3000 and empty string arguments.
                    adImp.getAdInteractionListener().onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 3000, "");
                }
            }

            /**
             * 广告点击回调
             *
             * @param id 点击行为ID
             */
            @Override
            public void onAdClick(long id) {
                if (adImp.getAdInteractionListener() != null) {
                    adImp.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(adImp.getAdInfo());
                // For app ads, the first click also reports download start and registers the
                // package in the install listener queue.
                if (adImp.getAdInfo() != null && adImp.getAdInfo().isApp && !isClicked) {
                    AdReporter.reportDownloadStart(adImp.getAdInfo());
                    OppoAdHelper.addInstallListener(adImp.getAdInfo().downloadPkgName, adImp.getAdInfo());
                    isClicked = true;
                }
            }
        };
        adImp.opAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), iAdSlot.getUnitId(), listener);
        RewardVideoAdParams params = new RewardVideoAdParams.Builder().setFetchTimeout(2000l).build();
        adImp.opAd.loadAd(params);
    }

    /***
     * 添加OPPO广告安装监听
     */
    public static void addInstallListener(String pkgName, AdInfo2 infoBean) {
        // Empty package names and null info are ignored; a repeated package name replaces the
        // earlier entry.
        if (!TextUtils.isEmpty(pkgName) && infoBean != null) {
            if (listenerQueue == null) {
                listenerQueue = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进OPPO安装监听队列 " + pkgName);
            listenerQueue.put(pkgName, infoBean);
        }
    }

    /**
     * oppo广告竞价失败上报
     *
     * @param winner 竞胜者
     * @param failer 竞败者
     */
    @SuppressWarnings("ConstantConditions")
    public static void reportLoss(long slotId, Object winner, Object failer) {
        try {
            // Runs when either side is a UnionRewardVideoAd; the failer is still cast to
            // RewardVideoAdImpl, so it must be the Oppo ad for the notify call to succeed.
            if ((winner instanceof UnionRewardVideoAd || failer instanceof UnionRewardVideoAd)) {
                double price = 0;
                String lossReason = "other";
                // lossReason names the winner's network for the SDK: "gdt" maps to "ylh", "ks" to
                // "kuai", and anything else stays "other". The price is the winner's cpm times
                // 100, e.g. "2.8" gives 280, and a cpm of "1" is replaced by the lowest cpm for
                // the winner's slot.
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winner).getAdInfo().slotId);
                    if (("1".equals(((UnionRewardVideoAd) winner).getAdInfo().cpm))) {
                        price = Double.parseDouble(String.valueOf(cpm)) * 100;
                    } else {
                        price = Double.parseDouble(((UnionRewardVideoAd) winner).getAdInfo().cpm) * 100;
                    }
                    if ("gdt".equals(((UnionRewardVideoAd) winner).getAdInfo().source)) {
                        lossReason = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winner).getAdInfo().source)) {
                        lossReason = "kuai";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice=" + price + " win_bidder=" + lossReason, true);
                    //有竞价上报数据来源时，按其价格和来源上报
                    BiddingReportData data = BiddingReporter.buildLossReport("op", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) failer);
                    // A non-empty source from the bidding reporter overrides both the price and
                    // the reason, and it is recorded on the loser's ad info.
                    if (!TextUtils.isEmpty(data.getSource())) {
                        price = data.getReportCpm() * 100;
                        if ("gdt".equals(data.getSource())) {
                            lossReason = "ylh";
                        } else if ("ks".equals(data.getSource())) {
                            lossReason = "kuai";
                        }
                        ((UnionRewardVideoAd) failer).getAdInfo().reportCpm = (price / 100) + "";
                        ((UnionRewardVideoAd) failer).getAdInfo().reportSource = data.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification reportPrice2=" + price + " win_bidder2=" + lossReason, true);
                    }
                    ((RewardVideoAdImpl) failer).opAd.notifyRankLoss(1, lossReason, (int) price);
                    // The comparison report is sent after notifyRankLoss and uses the winner's
                    // info.
                    AdReporter.reportThirdBiddingCompare("op", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), (UnionRewardVideoAd) failer, "third_bidding_loss");
                } else if (winner == null && failer != null) {
                    //没有竞胜方广告时，按平均价上报
                    double cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    // With no winner, the slot's average cpm times 100 is sent with reason
                    // "other", e.g. an average of 1.5 gives 150.
                    BLogger.d("UAD_BIDDING_LOG", "oppo sendLossNotification avgCpm=" + cpm + " win_bidder=onLine", true);
                    ((RewardVideoAdImpl) failer).opAd.notifyRankLoss(1, "other", (int) (cpm * 100));
                    AdReporter.reportThirdBiddingCompare("op", slotId, null, failer, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Errors such as a failer that is not a RewardVideoAdImpl, or a non-numeric cpm, are
            // logged and reported as third_bidding_loss errors.
            BLogger.e("UAD_BIDDING_LOG", "oppo sendLossNotification error=" + e.getMessage());
            AdReporter.reportThirdBiddingError("op", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
