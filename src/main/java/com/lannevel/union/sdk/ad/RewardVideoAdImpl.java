/*
 * Wraps one loaded rewarded-video ad from one of several ad networks behind the UnionRewardVideoAd
 * interface, picking the network by a source key fixed at construction. Metadata getters read the
 * shared AdInfo2 and fall back to fixed defaults when it is null. isValid first tests the ad's age
 * against createTime, then asks the matching network object whether it is ready. showRewardVideoAd
 * posts to the main thread, attaches a per-network listener that reports events through AdReporter
 * or ReportHandler and forwards them to the caller's interaction listener, then starts playback.
 * On the adx, tt and ks paths, closing offers the again dialog and preloads the next waterfall ad.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.security.Ak;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.JsonUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

import java.util.HashMap;
import java.util.Map;

public final class RewardVideoAdImpl implements UnionRewardVideoAd {
    /**
     * Network ad objects, each used only when adSource holds its matching key. ttAd and ksAd are
     * set by constructors; gdtAd, opAd, noahAd, sigmobAd and sspAd are set here only by assigning
     * these public fields.
     */
    public TTRewardVideoAd ttAd;
    public KsRewardVideoAd ksAd;
    public RewardVideoAD gdtAd;
    public RewardVideoAd opAd;
    public RewardedVideoAd noahAd;
    public WindRewardVideoAd sigmobAd;
    public com.baidu.mobads.sdk.api.RewardVideoAd sspAd;
    /**
     * Per-ad metadata passed to every report call; it may be null, and each getter below has a
     * fallback for that case.
     */
    AdInfo2 adInfo;
    /**
     * Key that picks the branch in isValid and showRewardVideoAd; set by each constructor and
     * never changed afterwards in this class.
     */
    private String adSource;
    private UnionRewardAdInteractionListener interactionListener;
    private LiquidRewardVideoAd adxAd;
    /**
     * Wall-clock milliseconds at construction; the base for the age test in isValid and for
     * getCacheTime.
     */
    private long createTime = 0;
    /**
     * Bound to the main looper, so showing and listener wiring run on the UI thread whatever
     * thread calls showRewardVideoAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Stamped when a tt or ks ad starts showing; close and reward exposure durations are measured
     * from it by later callbacks of the same show.
     */
    long showStartTime = 0;

    /**
     * Each typed constructor stamps createTime and fixes adSource to the exact key its show branch
     * tests for.
     */
    public RewardVideoAdImpl(TTRewardVideoAd ad, AdInfo2 adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "tt";
        ttAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(KsRewardVideoAd ad, AdInfo2 adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "ks";
        ksAd = ad;
        this.adInfo = adInfo;
    }

    public RewardVideoAdImpl(LiquidRewardVideoAd ad, AdInfo2 adInfo) {
        createTime = System.currentTimeMillis();
        adSource = "adx";
        adxAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * Used for networks whose ad object is assigned to a public field afterwards; adInfo starts
     * null until setAdInfo is called.
     */
    public RewardVideoAdImpl(String adSource) {
        createTime = System.currentTimeMillis();
        this.adSource = adSource;
        adInfo = null;
    }

    @Override
    public void setAdInfo(AdInfo2 info) {
        this.adInfo = info;
    }

    @Override
    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    @Override
    public boolean isApp() {
        // Without metadata the ad is treated as an app ad.
        return adInfo != null ? adInfo.isApp : true;
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public String getId() {
        // The adx object carries its own id, which takes precedence over adInfo.adId; with no
        // metadata the result is the empty string.
        if ("adx".equalsIgnoreCase(adSource) && adxAd != null) {
            return adxAd.getId();
        }
        return adInfo != null ? adInfo.adId : "";
    }

    @Override
    public boolean isClose() {
        // Only a closeFlag of exactly "1" counts; null metadata or any other flag gives false.
        return adInfo != null ? "1".equals(adInfo.closeFlag) : false;
    }

    @Override
    public boolean isValid() {
        // When adInfo is null or validTime is not positive, the limit is 10 * 60 * 1000 =
        // 600,000 ms. Age is checked before any network readiness.
        long outLimit = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 10 * 60 * 1000L;
        // Example: validTime 300000 and an ad created 300000 ms ago gives an age equal to the
        // limit, so the ad is already invalid because the test is >=.
        if (System.currentTimeMillis() - createTime >= outLimit) {
            return false;
        }

        // Readiness is asked only after the age test passes, and only when the key matches and the
        // network object is present.
        if ("op".equals(adSource) && opAd != null) {
            return opAd.isReady();
        }

        if ("gdt".equals(adSource) && gdtAd != null) {
            return gdtAd.isValid();
        }

        if ("noah".equals(adSource) && noahAd != null) {
            return noahAd.isValid();
        }

        if ("smb".equals(adSource) && sigmobAd != null) {
            return sigmobAd.isReady();
        }

        if ("ks".equals(adSource) && ksAd != null) {
            return ksAd.isAdEnable();
        }

        if ("ssp".equals(adSource) && sspAd != null) {
            return sspAd.isReady();
        }

        // tt and adx ads, and any source whose object is missing, have no readiness check here and
        // count as valid while young enough.
        return true;
    }

    @Override
    public int getProType() {
        return adInfo != null ? adInfo.proType : -1;
    }

    @Override
    public int getAdIndex() {
        // 1 before the feed dialog has been shown and 2 once UnionAdManagerImpl.feedDialogShown is
        // set; the same expression is passed as the second argument of onRewardVerify.
        return UnionAdManagerImpl.feedDialogShown ? 2 : 1;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        BLogger.d("UAD_LOG", "showRewardVideoAd this.adSource " + this.adSource);
        // Recorded on the caller's thread before posting, even though the show itself is deferred.
        UnionActivityUtils.getInstance().setCurrentNotAdActivity(activity);

        // Everything below runs later on the main thread; the caller returns at once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so one set between the call and the
                // run is used, and later changes do not reach callbacks of this show.
                UnionRewardAdInteractionListener listener = interactionListener;
                boolean showBar = false;
                if (adInfo != null) {
                    // Cache age in seconds is stamped at show time, so reports built from adInfo
                    // carry it.
                    adInfo.cacheTime = getCacheTime();
                    showBar = adInfo.barEnabled;
                }

                // Counted before any branch is chosen, so attempts that end in a no-show report
                // are counted too.
                UnionRewardAdCountUtils.addRewardAdCount();
                // The adx path forwards events without AdReporter calls of its own and passes
                // barEnabled to the adx show call.
                if (("adx".equalsIgnoreCase(adSource) || "ctest".equalsIgnoreCase(adSource)) && adxAd != null) {
                    adxAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onAdClick(int type) {
                            // The click type is dropped; every click becomes onAdVideoBarClick.
                            if (listener != null) {
                                listener.onAdVideoBarClick();
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onRewardVerify() {
                            if (listener != null) {
                                // An adx reward is always forwarded as verified, with 0 and an
                                // empty string as the last two arguments.
                                listener.onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
                            }
                        }

                        @Override
                        public void onAdClose() {
                            // The again dialog is offered with the caller's listener, and the next
                            // waterfall ad is preloaded from the same adInfo.
                            FeedDialogUtils.showAgainDialog(listener, adInfo);
                            AdLoadDispatcher.preLoadWfVideoAd(adInfo);
                        }
                    });
                    adxAd.showRewardVideoAd(activity, showBar);
                } else if ("tt".equalsIgnoreCase(adSource) && ttAd != null) {
                    ttAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            // The impression is reported first, then showStartTime is stamped, so
                            // exposure at close and reward starts here; keyboard checking starts
                            // here and stops in onAdClose.
                            AdReporter.reportAdImpress(adInfo);
                            showStartTime = System.currentTimeMillis();
                            if (listener != null) {
                                listener.onAdShow();
                            }
                            SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                            if (adInfo != null) {
                                // Called with the download package name only when metadata is
                                // present.
                                Ak.c(adInfo.downloadPkgName);
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            AdReporter.reportAdClick(adInfo);
                            if (listener != null) {
                                listener.onAdVideoBarClick();
                            }
                        }

                        @Override
                        public void onAdClose() {
                            AdReporter.reportAdClose(adInfo);
                            // Exposure is close time minus showStartTime; a show at 1,000 ms and a
                            // close at 31,000 ms report 30,000.
                            AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - showStartTime);
                            FeedDialogUtils.showAgainDialog(listener, adInfo);
                            AdLoadDispatcher.preLoadWfVideoAd(adInfo);
                            // Pairs with startCheckKeyboardStatus in onAdShow.
                            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                        }

                        @Override
                        public void onVideoComplete() {
                            AdReporter.reportAdComplete(adInfo);
                            if (listener != null) {
                                listener.onVideoComplete();
                            }
                        }

                        @Override
                        public void onVideoError() {
                            if (listener != null) {
                                listener.onVideoError();
                            }
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            // This callback only emits an "ad_old_reward" event; the caller's
                            // listener hears of rewards from onRewardArrived instead.
                            // String.valueOf turns a null rewardName into "null", while errorMsg
                            // is stored as received.
                            AdInfo2 info = adInfo;
                            long exposureTime = System.currentTimeMillis() - showStartTime;

                            Map<String, String> params = AdReporter.buildAdParams(info);
                            params.put("exposureTime", String.valueOf(exposureTime));
                            params.put("rewardAmount", String.valueOf(rewardAmount));
                            params.put("rewardVerify", String.valueOf(rewardVerify));
                            params.put("rewardName", String.valueOf(rewardName));
                            params.put("errorCode", String.valueOf(errorCode));
                            params.put("errorMsg", errorMsg);
                            ReportHandler.onEvent("ad_old_reward", params);
                        }

                        @Override
                        public void onRewardArrived(boolean rewardVerify, int rewardType, Bundle extraInfo) {
                            AdInfo2 info = adInfo;
                            long exposureTime = System.currentTimeMillis() - showStartTime;

                            // A rewardType of 0 is the only case that sets rewarded, removes
                            // click tips and notifies the listener. Any other type is reported as
                            // "ad_reward_advanced" and nothing else happens.
                            if (rewardType == 0) {
                                // The global rewarded flag is set before reporting, so it is
                                // already true when the listener is notified.
                                UnionAdManagerImpl.rewarded = true;
                                Map<String, String> params = AdReporter.buildAdParams(info);
                                params.put("exposureTime", String.valueOf(exposureTime));
                                params.put("rewardType", String.valueOf(rewardType));
                                params.put("rewardVerify", String.valueOf(rewardVerify));
                                params.put("extraInfo", JsonUtils.getJson(extraInfo));
                                ReportHandler.onEvent("ad_reward", params);
                                // Scene 3 is the only scene whose click tips are removed.
                                if (info != null && info.scene == 3) {
                                    ViewUtils.removeClickViewTips();
                                }

                                if (listener != null) {
                                    // Unlike the adx and ks paths, rewardVerify is passed through
                                    // as received and the third argument is 3000.
                                    listener.onRewardVerify(rewardVerify, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 3000, "");
                                }
                            } else {
                                Map<String, String> params = AdReporter.buildAdParams(info);
                                params.put("exposureTime", String.valueOf(exposureTime));
                                params.put("rewardType", String.valueOf(rewardType));
                                params.put("rewardVerify", String.valueOf(rewardVerify));
                                params.put("extraInfo", JsonUtils.getJson(extraInfo));
                                ReportHandler.onEvent("ad_reward_advanced", params);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            AdReporter.reportAdSkip(adInfo);

                            if (listener != null) {
                                listener.onSkippedVideo();
                            }
                        }
                    });
                    // Download tracking is attached only for ads whose interaction type is app
                    // download, and before the show call.
                    if (ttAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) { // download app
                        ttAd.setDownloadListener(new TTAppDownloadListener() {
                            // One listener instance per show; these flags keep the start and
                            // install reports to one each.
                            private boolean activeReported;
                            private boolean finishReported;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                // onDownloadActive carries progress and can repeat, so the flag
                                // limits the start report to the first call.
                                if (!activeReported) {
                                    BLogger.d("UAD_LOG", "头条激励视频广告下载开始");
                                    AdReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                BLogger.d("UAD_LOG", "头条激励视频广告下载出错");
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                // Reports install start and registers an install watcher for
                                // downloadPkgName; without metadata only the report runs.
                                if (!finishReported) {
                                    BLogger.d("UAD_LOG", "头条激励视频广告下载完成");
                                    AdReporter.reportInstallStart(adInfo);
                                    if (adInfo != null) {
                                        String packageName = adInfo.downloadPkgName;
                                        BLogger.d("UAD_LOG", "准备安装头条激励视频广告 " + packageName);
                                        TtAdLoader.addInstallListener(packageName, adInfo);
                                    }
                                    finishReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }
                        });
                    }

                    ttAd.showRewardVideoAd(activity);
                    // Cleared after showing, so a second showRewardVideoAd on this instance fails
                    // the tt condition and ends in the final no-show branch.
                    ttAd = null;
                } else if ("gdt".equalsIgnoreCase(adSource) && gdtAd != null) {
                    BLogger.d("UAD_LOG", "GDTHelper.showRewardVideoAd");

                    // The gdt path hands showing and event wiring to its helper; no listener is
                    // attached here.
                    GdtAdHelper.showRewardVideoAd(gdtAd, adInfo);
                } else if ("ssp".equalsIgnoreCase(adSource)) {
                    // Showing and reporting for ssp are left to BaiduSspAdHelper with the stored
                    // adInfo.
                    BaiduSspAdHelper.showRewardVideo(sspAd, adInfo);
                } else if ("ks".equalsIgnoreCase(adSource) && ksAd != null) {
                    // A ks ad that is no longer enabled is reported as a no-show with source "ks"
                    // instead of being shown.
                    if (ksAd.isAdEnable()) {
                        ksAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                            // Guards the first-click download work, so repeated clicks only report
                            // the click.
                            private boolean rewardReported;

                            @Override
                            public void onPageDismiss() {
                                // Close handling matches the tt path: close and exposure reports,
                                // again dialog, preload, then the keyboard check stops.
                                AdReporter.reportAdClose(adInfo);
                                AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - showStartTime);
                                FeedDialogUtils.showAgainDialog(listener, adInfo);
                                AdLoadDispatcher.preLoadWfVideoAd(adInfo);
                                SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                            }

                            @Override
                            public void onVideoPlayError(int code, int extra) {
                                // Playback errors are reported with code 60009 and a "code:extra"
                                // message; code 2 and extra 5 give "2:5".
                                AdReporter.reportAdError(adInfo.slotId, "ks", 60009, code + ":" + extra);
                                if (listener != null) {
                                    listener.onVideoError();
                                }
                            }

                            @Override
                            public void onVideoPlayEnd() {
                                AdReporter.reportAdComplete(adInfo);
                                if (listener != null) {
                                    listener.onVideoComplete();
                                }
                            }

                            @Override
                            public void onVideoPlayStart() {
                                // Video start is taken as the ks impression and stamps
                                // showStartTime, as onAdShow does for tt.
                                AdReporter.reportAdImpress(adInfo);
                                showStartTime = System.currentTimeMillis();
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                                if (adInfo != null) {
                                    Ak.c(adInfo.downloadPkgName);
                                }
                            }

                            @Override
                            public void onRewardVerify() {
                                // Only this no-argument reward callback notifies the listener; the
                                // map and step variants below do nothing.
                                AdReporter.reportAdReward(adInfo);
                                if (listener != null) {
                                    listener.onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
                                }
                            }

                            @Override
                            public void onRewardVerify(Map<String, Object> p) {

                            }

                            @Override
                            public void onRewardStepVerify(int p1, int p2) {
                            }

                            @Override
                            public void onAdClicked() {
                                AdReporter.reportAdClick(adInfo);
                                if (listener != null) {
                                    listener.onAdVideoBarClick();
                                }
                                // For app ads the first click also reports download start and
                                // registers an install watcher for the package.
                                if (adInfo.isApp && !rewardReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    KsAdHelper.addInstallListener(adInfo.downloadPkgName, adInfo);
                                    rewardReported = true;
                                }
                            }

                            @Override
                            public void onExtraRewardVerify(int p1) {
                            }

                            @Override
                            public void onVideoSkipToEnd(long p1) {
                                BLogger.d("UAD", "onVideoSkipToEnd:" + p1);
                            }
                        });
                        ksAd.showRewardVideoAd(activity, null);
                    } else {
                        BLogger.e("UAD_LOG", "暂⽆可⽤激励视频⼴告，请等待缓存加载或者重新刷新");
                        AdReporter.reportAdNoShow(adInfo, "ks");
                    }
                } else if ("op".equalsIgnoreCase(adSource) && opAd != null) {
                    // The op path hands showing to its helper without attaching a listener here.
                    OppoAdHelper.showRewardVideo(opAd);
                } else if ("noah".equalsIgnoreCase(adSource) && noahAd != null) {
                    // Shown only while isValid holds at show time; otherwise a no-show is reported
                    // with no metadata.
                    if (noahAd != null && noahAd.isValid()) {
                        BLogger.d("UAD_LOG", "noah 展示广告");
                        noahAd.show();
                    } else {
                        BLogger.d("UAD_LOG", "noah noShowRewardVideoAd");
                        AdReporter.reportAdNoShow((AdInfo2) null, "noah");
                    }
                } else if ("smb".equalsIgnoreCase(adSource) && adInfo != null && sigmobAd != null) {
                    // The show uses these local copies, so field writes made after this point do
                    // not affect it.
                    WindRewardVideoAd ad = sigmobAd;
                    AdInfo2 info = adInfo;
                    try {
                        if (ad != null && ad.isReady()) {
                            BLogger.d("UAD_LOG", "Sigmob reward show...");
                            HashMap<String, String> options = new HashMap<>();
                            // The slot id is passed as scene_id in the options map.
                            options.put("scene_id", String.valueOf(info.slotId));
                            options.put("scene_desc", "看视频奖励");
                            ad.show(options);
                        } else {
                            BLogger.d("UAD_LOG", "Sigmob noShowRewardVideoAd:" + info.adId);
                            AdReporter.reportAdNoShow(info, "smb");
                        }
                    } catch (Exception e) {
                        AdReporter.reportAdNoShow(info, "smb");
                        BLogger.d("UAD_LOG", "Sigmob reward error:" + e.getMessage());
                        e.printStackTrace();
                    }
                } else {
                    // Reached when the key matches no branch or its ad object is missing,
                    // including a tt ad that was already shown.
                    BLogger.e("UAD_LOG", "noShowRewardVideoAd");
                    AdReporter.reportAdNoShow(adInfo, adSource);
                }
            }
        });
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds, truncated by integer division: 1,999 ms gives "1", 61,500 ms gives
        // "61".
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    @Override
    public String getCpm() {
        // Defaults to "0" without metadata. The adx and ctest test reads adInfo.source, not
        // adSource; for those sources adxCpm replaces cpm, so cpm "5" with adxCpm "8" returns "8".
        String result = adInfo != null ? adInfo.cpm : "0";
        if (adInfo != null && ("adx".equals(adInfo.source) || "ctest".equals(adInfo.source))) {
            result = adInfo.adxCpm;
        }
        return result;
    }
}
