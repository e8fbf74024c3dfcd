/*
 * Bridges the Baidu Mobads SDK into the union ad layer. It initializes the SDK on a background
 * thread, loads reward video, splash, interstitial, full-screen and feed ads, and wraps each SDK
 * object in a union wrapper whose AdInfo2 is built from the slot's waterfall settings. SDK
 * callbacks are forwarded to the wrapper's listener and to AdReporter. Failed loads usually pass
 * the request on through the waterfall callback's loadAd("ssp") before reporting an error to the
 * caller. sendWinNotification and sendLossNotification send auction outcomes back to the SDK
 * objects. Static state is shared: sdkInitialized gates several loaders, dspCode and ecpm feed
 * reward requests, and installQueue drives install reports.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.security.Ak;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.cache.BiddingReporter;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds only static members, so every loader and bidding call shares the statics declared below.
 */
public final class BaiduSspAdHelper {
    /**
     * Numeric code of the top cached ad's source, set by updateDspCode; for example "gdt" gives
     * "3". It is sent as custom extra "A" on reward requests, but only when both it and ecpm are
     * non-empty. It is never reset, so it keeps the last value written.
     */
    public static String dspCode = "";
    /**
     * The top cached ad's cpm times 100, as an integer string set by updateEcpm; cpm "8.5" gives
     * "850". It is sent as custom extra "B" alongside dspCode. A failed parse leaves the previous
     * value in place.
     */
    public static String ecpm = "";
    /**
     * Set to true only in the SDK's init success callback. loadRewardVideoAd,
     * loadFullScreenInterstitial, loadExpressFeedAd and loadExpressFeedAdWithInfo refuse to load
     * while it is false. Once it is true, initSdk skips starting another init thread.
     */
    private static boolean sdkInitialized;
    /**
     * Maps a download package name to the AdInfo2 whose install should be reported.
     * addInstallListener creates it lazily. As a WeakHashMap it holds its keys weakly, so an entry
     * may disappear once no other strong reference to the key string remains.
     */
    private static WeakHashMap<String, AdInfo2> installQueue;
    /**
     * The app id passed to initSdk. The init thread stores it after init() returns, and it is
     * later handed to ExtraParamsUtils when a reward ad is requested. It stays null until then.
     */
    private static String appId;

    /**
     * Builds the bidding map sent with biddingSuccess and biddingFail, in insertion order ecpm,
     * adn, ad_time, bid_t. cpmCents is truncated toward zero, so 1234.9 gives 1234. adnCode must
     * parse as an integer, which holds for every value toAdnCode returns. ad_time is the current
     * time in whole seconds.
     */
    private static LinkedHashMap<String, Object> buildBidParams(double cpmCents,
            String adnCode, String escapedWinBidder) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("ecpm", (int) cpmCents);
        params.put("adn", Integer.valueOf(adnCode));
        params.put("ad_time", System.currentTimeMillis() / 1000L);
        int winBidderId;
        // bid_t comes from the other side's wfSwitch. "2" maps to 3, "1" maps to 2, and anything
        // else, including null or empty, maps to 4. For example, a loser with wfSwitch "2" yields
        // bid_t 3.
        if (!TextUtils.isEmpty(escapedWinBidder)) {
            if ("2".equals(escapedWinBidder)) {
                winBidderId = 3;
            } else if ("1".equals(escapedWinBidder)) {
                winBidderId = 2;
            } else {
                winBidderId = 4;
            }
        } else {
            winBidderId = 4;
        }
        params.put("bid_t", winBidderId);
        return params;
    }

    /**
     * Returns the same map as buildBidParams with "reason" appended last. sendLossNotification
     * passes 201 when the winning ad is unknown and 203 when a winning ad's price is available.
     */
    private static LinkedHashMap<String, Object> buildBidParamsWithReason(double cpmCents,
            String adnCode, String escapedWinBidder, int reason) {
        LinkedHashMap<String, Object> params = buildBidParams(cpmCents, adnCode, escapedWinBidder);
        params.put("reason", reason);
        return params;
    }

    /**
     * Tells the Baidu ad that won the internal auction its win price. The price is taken from the
     * runner-up (loser) where one exists. Every failure is caught and reported as a
     * "third_bidding_win" report, so this never throws to the caller.
     */
    public static void sendWinNotification(long slotId, Object winner, Object loser) {
        try {
            // The reward branch only requires the winner to be a reward ad. The loser may be of
            // any type or null, which selects the average-CPM price below. Every other branch
            // requires winner and loser to share the ad type; when none matches, nothing is sent
            // or reported.
            if (winner instanceof UnionRewardVideoAd) {
                if (winner == null || ((UnionRewardVideoAd) winner).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) winner).getAdInfo().bidEcpm, true);
                double reportPrice;
                String adnCode = "10";
                String escapedWinBidder = "";
                // Without a reward-type loser carrying ad info, the price is the slot's average
                // CPM times 100 and adn stays "10". bid_t becomes 4 because escapedWinBidder stays
                // empty.
                if (loser == null || !(loser instanceof UnionRewardVideoAd)
                        || ((UnionRewardVideoAd) loser).getAdInfo() == null) {
                    reportPrice = 100.0d * AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                } else {
                    int exchangeCpm = AdTool.getAdTool().getAdxManager().
                            getLowestCpm(((UnionRewardVideoAd) loser).getAdInfo().slotId);
                    // A loser cpm of exactly "1" is replaced by the adx manager's lowest CPM for
                    // the loser's slot; any other value is parsed directly. For example, "8.5"
                    // gives reportPrice 850.0. A non-numeric cpm throws, which ends up in the
                    // error report at the catch.
                    String loserCpm = "1".equals(((UnionRewardVideoAd) loser).getAdInfo().cpm) ? String.valueOf(exchangeCpm) : ((UnionRewardVideoAd) loser).getAdInfo().cpm;
                    reportPrice = Double.parseDouble(loserCpm) * 100.0d;
                    // The win report can override the price. When it has a non-empty source, its
                    // report CPM times 100 becomes the price and is written back to the loser's
                    // reportCpm and reportSource, so later reports see the same figure. A report
                    // CPM of 9.5 gives reportPrice 950.0 and reportCpm "9.5".
                    BiddingReportData reportData = BiddingReporter.buildWinReport("ssp", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = "" + reportPrice / 100.0d;
                        ((UnionRewardVideoAd) loser).getAdInfo().reportSource = reportData.getSource();
                    }
                    // adn and bid_t describe the loser: its source maps through toAdnCode and its
                    // wfSwitch becomes escapedWinBidder.
                    adnCode = toAdnCode(((UnionRewardVideoAd) loser).getAdInfo().source);
                    escapedWinBidder = ((UnionRewardVideoAd) loser).getAdInfo().wfSwitch;
                }
                // The winner must be a RewardVideoAdImpl with sspAd set, as loadRewardVideoAd
                // produces. Any other implementation throws and is reported by the catch instead
                // of being notified.
                RewardVideoAd bdRewardAd = ((RewardVideoAdImpl) winner).sspAd;
                bdRewardAd.biddingSuccess(buildBidParams(reportPrice, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                // The comparison report is sent only after biddingSuccess returns. If the SDK call
                // throws, this report is skipped and the error report is sent instead.
                AdReporter.reportThirdBiddingCompare("ssp", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
            } else if (winner instanceof UnionSplashAd && loser instanceof UnionSplashAd) {
                if (winner == null || ((UnionSplashAd) winner).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=" + ((UnionSplashAd) winner).getAdInfo().bidEcpm, true);
                String adnCode = "10";
                String escapedWinBidder = "";
                if (loser != null && ((UnionSplashAd) loser).getAdInfo() != null) {
                    escapedWinBidder = ((UnionSplashAd) loser).getAdInfo().wfSwitch;
                    adnCode = toAdnCode(((UnionSplashAd) loser).getAdInfo().source);
                }
                // getBdSplashAd returns the SplashAd that loadBaiduSplashAd attached before its
                // load() call. Splash, interstitial, feed and full-screen wins all use the loser's
                // bidEcpm as the price without scaling. adn and bid_t come from the loser's source
                // and wfSwitch when it has ad info.
                SplashAd splashAd = ((UnionSplashAd) winner).getBdSplashAd();
                splashAd.biddingSuccess(buildBidParams(((UnionSplashAd) loser).getAdInfo().bidEcpm, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                AdReporter.reportThirdBiddingCompare("ssp", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_win");
            } else if (winner instanceof UnionInteractionAd && loser instanceof UnionInteractionAd) {
                if (winner == null || ((UnionInteractionAd) winner).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=" + ((UnionInteractionAd) winner).getAdInfo().bidEcpm, true);
                String adnCode = "10";
                String escapedWinBidder = "";
                if (loser != null && ((UnionInteractionAd) loser).getAdInfo() != null) {
                    escapedWinBidder = ((UnionInteractionAd) loser).getAdInfo().wfSwitch;
                    adnCode = toAdnCode(((UnionInteractionAd) loser).getAdInfo().source);
                }
                // This is the ExpressInterstitialAd that loadInteractionAd attached to the wrapper
                // before load().
                ExpressInterstitialAd bdExpressInterstitialAd = ((UnionInteractionAd) winner).getBdExpressInterstitialAd();
                bdExpressInterstitialAd.biddingSuccess(buildBidParams(((UnionInteractionAd) loser).getAdInfo().bidEcpm, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                AdReporter.reportThirdBiddingCompare("ssp", slotId, ((UnionInteractionAd) winner).getAdInfo(), loser, "third_bidding_win");
            } else if (winner instanceof UnionFeedAd && loser instanceof UnionFeedAd) {
                if (winner == null || ((UnionFeedAd) winner).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "ssp feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) winner).getAdInfo().bidEcpm, true);
                String adnCode = "10";
                String escapedWinBidder = "";
                if (loser != null && ((UnionFeedAd) loser).getAdInfo() != null) {
                    escapedWinBidder = ((UnionFeedAd) loser).getAdInfo().wfSwitch;
                    adnCode = toAdnCode(((UnionFeedAd) loser).getAdInfo().source);
                }

                // Feed ads may wrap either a native or an express response. Only whichever is
                // present gets notified; if neither is, only the report is sent.
                int cpmCents = ((UnionFeedAd) loser).getAdInfo().bidEcpm;
                if (((UnionFeedAd) winner).getSspFeedAd() != null) {
                    NativeResponse nativeAd = ((UnionFeedAd) winner).getSspFeedAd();
                    nativeAd.biddingSuccess(buildBidParams(cpmCents, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                } else if (((UnionFeedAd) winner).getSspExpressFeedAd() != null) {
                    ExpressResponse expressResponse = ((UnionFeedAd) winner).getSspExpressFeedAd();
                    expressResponse.biddingSuccess(buildBidParams(cpmCents, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                }
                AdReporter.reportThirdBiddingCompare("ssp", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_win");
            } else if (winner instanceof UnionFullScreenVideoAd && loser instanceof UnionFullScreenVideoAd) {
                if (winner == null || ((UnionFullScreenVideoAd) winner).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FULL_LOG", "ssp full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) winner).getAdInfo().bidEcpm, true);
                String adnCode = "10";
                String escapedWinBidder = "";
                if (loser != null && ((UnionFullScreenVideoAd) loser).getAdInfo() != null) {
                    escapedWinBidder = ((UnionFullScreenVideoAd) loser).getAdInfo().wfSwitch;
                    adnCode = toAdnCode(((UnionFullScreenVideoAd) loser).getAdInfo().source);
                }

                int cpmCents = ((UnionFullScreenVideoAd) loser).getAdInfo().bidEcpm;
                // A full-screen wrapper can hold one of three SDK objects, depending on which
                // loader built it: an ExpressInterstitialAd from loadFullScreenInterstitial, an
                // express response, or a SplashAd from loadSplashAd. They are checked in that
                // order and only the first non-null one is notified. The report is sent either
                // way.
                if (((FullScreenVideoAdImpl) winner).sspInterstitialAd != null) {
                    ExpressInterstitialAd expressInterstitialAd = ((FullScreenVideoAdImpl) winner).sspInterstitialAd;
                    expressInterstitialAd.biddingSuccess(buildBidParams(cpmCents, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                } else if (((FullScreenVideoAdImpl) winner).expressResponse != null) {
                    ((FullScreenVideoAdImpl) winner).expressResponse.biddingSuccess(buildBidParams(cpmCents, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                } else if (((FullScreenVideoAdImpl) winner).splashAd != null) {
                    SplashAd bdSplashAd = ((FullScreenVideoAdImpl) winner).splashAd;
                    bdSplashAd.biddingSuccess(buildBidParams(cpmCents, adnCode, escapedWinBidder), new BiddingListenerAdapter());
                }
                AdReporter.reportThirdBiddingCompare("ssp", slotId, ((UnionFullScreenVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
            }
        } catch (Exception e) {
            // Any failure in the branches above, including a bad cast or an unparsable cpm, is
            // reported under "third_bidding_win" with the exception's localized message.
            AdReporter.reportThirdBiddingError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Applies the SDK's permission switches on every call with a non-empty appId, then starts
     * initialization unless sdkInitialized is already true. Storage permission is always enabled.
     * Device id, location, app list and device info follow the inverse of the adx manager's forbid
     * flag, so isForbidPerm true turns all four off. Exceptions from the permission block are
     * swallowed.
     */
    public static void initSdk(final Context context, final String appId, final boolean isDebug) {
        try {
            if (!TextUtils.isEmpty(appId)) {
                boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
                boolean shouldEnable = !isForbid;
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(shouldEnable);
                MobadsPermissionSettings.setPermissionLocation(shouldEnable);
                MobadsPermissionSettings.setPermissionAppList(shouldEnable);
                MobadsPermissionSettings.setPermissionDeviceInfo(shouldEnable);
                BLogger.i("UAD", "SSP isForbid:" + isForbid);
            }
        } catch (Exception ignored) { }

        // This check comes after the permission block, so permission changes take effect on every
        // call. An empty appId neither sets permissions nor starts initialization.
        if (sdkInitialized) return;
        if (!TextUtils.isEmpty(appId)) {
            BLogger.i("UAD", "SSP initSdk:" + Thread.currentThread().getName());
            // Initialization runs on a new thread named "baiduInitThread", so initSdk returns
            // before the SDK is ready. Callers learn the outcome only through sdkInitialized and
            // the init report.
            Thread thread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // The config carries the app name, app id, debug flag and download-dialog
                        // settings. The init listener reports the result under "ssp" as status 1
                        // or 0.
                        new BDAdConfig.Builder()
                                .setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appId)
                                .putExtraParam("pk_change_rc", "false")
                                .setDialogParams(new BDDialogParams.Builder()
                                        .setDlDialogType(1)
                                        .setDlDialogAnimStyle(0)
                                        .build())
                                .setDebug(isDebug)
                                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                    @Override
                                    public final void fail() {
                                        AdReporter.reportAdInit("ssp", 0, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化失败", true);
                                    }

                                    @Override
                                    public final void success() {
                                        // The only place the flag is set; loaders that check it
                                        // fail with an error until this callback has run.
                                        sdkInitialized = true;
                                        AdReporter.reportAdInit("ssp", 1, "");
                                        BLogger.d("UAD_LOG", "百度SDK初始化成功", true);
                                    }
                                })
                                .build(context)
                                .init();
                        // Stored once init() returns without throwing, whether or not the success
                        // callback has already fired or later reports failure.
                        BaiduSspAdHelper.appId = appId;
                        BLogger.i("UAD", "SSP endInit:" + Thread.currentThread().getName());
                    } catch (Exception e) {
                        // A thrown exception is reported as status 0 with its message, or with an
                        // empty string when the message is null.
                        AdReporter.reportAdInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "百度SDK初始化失败", true);
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread");
            thread.start();
        }
    }

    /**
     * Shows the ad only when the SDK reports it ready; a ready-check failure is neither shown nor
     * reported. A null ad is reported as not shown for adInfo.
     */
    public static void showExpressInterstitial(ExpressInterstitialAd ad, AdInfo2 adInfo, Activity activity) {
        if (ad != null) {
            if (ad.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                ad.show(activity);
            }
        } else {
            AdReporter.reportAdNoShow(adInfo, "ssp");
        }
    }

    /**
     * A null ad is reported as not shown. Otherwise the SDK's skip dialog is disabled and the ad
     * is shown at once, with no readiness check, unlike showExpressInterstitial.
     */
    public static void showRewardVideo(RewardVideoAd ad, AdInfo2 adInfo) {
        if (ad != null) {
            ad.setShowDialogOnSkip(false);
            ad.show();
        } else {
            AdReporter.reportAdNoShow(adInfo, "ssp");
        }
    }

    /**
     * Loads native feed responses for slot and delivers them as FeedAdImpl wrappers in one
     * listener.onLoad call. adData true suppresses the slot error reports on failure and is passed
     * into each FeedAdImpl. slotTag becomes each AdInfo2's adId. Unlike loadExpressFeedAd, this
     * path does not check sdkInitialized, and it reports the slot with reportRealSlot.
     */
    public static void loadNativeFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
            final com.lannevel.union.sdk.waterfall.AdCallback callback,
            final String slotTag, final boolean adData) {
        // A null slot ends here: the listener gets error 60001 and an error report is sent under
        // slot id 0.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP信息流广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "ssp",
                    60001, "");
            BLogger.e("UAD_LOG", "请求SSP信息流广告错误 60001");
            return;
        }
        AdReporter.reportRealSlot(slot, "ssp");
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        baiduNativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {
            @Override
            public final void onLpClosed() {
            }

            @Override
            public final void onNativeFail(int errorCode, String message, NativeResponse nativeResponse) {
                // Waterfall hand-off: if a callback exists and has not yet been requested, the
                // next source is loaded and the listener is not told of the error. Otherwise the
                // listener receives the SDK's code and message. The two never both happen.
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("ssp");
                } else if (listener != null) {
                    listener.onError(errorCode, message);
                }
                if (!adData) {
                    AdReporter.reportSlotError(slot, "ssp", 60007,
                            errorCode + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + errorCode + " : " + message);
            }

            @Override
            public final void onNativeLoad(List<NativeResponse> responseList) {
                // A null or empty response list is treated like a failure for the callback and
                // listener, with listener code -1. It is reported as error 60008 through
                // reportAdError regardless of adData.
                if (responseList == null || responseList.size() == 0) {
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "ssp",
                            60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (int i = 0; i < responseList.size(); i++) {
                    // Each response gets its own AdInfo2 copying the slot's presentation and
                    // waterfall fields. The price parsing below has its own try, so one bad
                    // response does not stop the loop.
                    AdInfo2 adInfo = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), responseList.get(i));
                    adInfo.adId = slotTag;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        // With wf_switch "2" the price comes from the response's ECPM level:
                        // bidEcpm is the level as an int and cpm is level / 100 with two decimals.
                        // Level "1234" gives bidEcpm 1234 and cpm "12.34". The comma replacement
                        // covers locales whose default decimal separator is a comma. A non-numeric
                        // level throws and is only logged, leaving cpm and bidEcpm as
                        // AdInfo2.create set them.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.bidEcpm = Integer.parseInt(responseList.get(i).getECPMLevel());
                            adInfo.cpm = String.format("%.2f",
                                    Float.parseFloat(responseList.get(i).getECPMLevel()) / 100.0f)
                                    .replace(",", ".");
                            adInfo.ecpmLevel = responseList.get(i).getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.rtyCn = slot.getRty_cn();
                    FeedAdImpl unionFeedAd = new FeedAdImpl(responseList.get(i), adInfo, adData, slot);
                    // Wrappers are collected only when a listener exists, but a fill is reported
                    // for every response. This path neither calls reportAdShow nor touches
                    // respTime, unlike loadExpressFeedAd.
                    if (listener != null) {
                        feedAds.add(unionFeedAd);
                    }
                    AdReporter.reportAdFill(adInfo);
                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 " + unionFeedAd.toString());
                }
                // All wrappers go to the listener in a single onLoad call after the loop.
                if (listener != null) {
                    listener.onLoad(feedAds);
                }
            }

            @Override
            public final void onNoAd(int errorCode, String message, NativeResponse nativeResponse) {
                // No-ad is handled exactly like onNativeFail: waterfall hand-off or listener
                // error, then the slot error unless adData is true.
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("ssp");
                } else if (listener != null) {
                    listener.onError(errorCode, message);
                }
                if (!adData) {
                    AdReporter.reportSlotError(slot, "ssp", 60007,
                            errorCode + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 " + errorCode + " : " + message);
            }

            @Override
            public final void onVideoDownloadFailed() {
            }

            @Override
            public final void onVideoDownloadSuccess() {
            }
        });
    }

    /**
     * Loads an express interstitial. bidding suppresses the non-bidding-only reports: the slot
     * error and the reportAdShow call.
     */
    public static void loadInteractionAd(final UnionAdSlot slot,
            final UnionInteractionAd.UnionInteractionAdListener listener,
            final com.lannevel.union.sdk.waterfall.AdCallback callback,
            final String scene, final boolean bidding) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求SSP插屏1.0广告错误");
            }
            if (!bidding) {
                AdReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "ssp",
                        60001, "");
            } else if (slot != null) {
                slot.getSlotId();
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误 60001");
            return;
        }
        AdReporter.reportRealSlot(slot, "ssp");
        // The wrapper is created before the listener so every callback can read its AdInfo2 and
        // interaction listener. The SDK ad itself is attached to it just before load().
        final UnionInteractionAd interactionWrapper = new InteractionAdImpl("ssp");
        ExpressInterstitialListener bdListener = new ExpressInterstitialListener() {
            // Set at exposure and used on close to compute how long the ad was displayed.
            private long showTime = 0L;
            // Guards the download-start report and install registration so they happen on the
            // first click only.
            private boolean clicked;

            @Override
            public final void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed", true);
                showTime = System.currentTimeMillis();
                // Callbacks are forwarded to whatever interaction listener the caller has set on
                // the wrapper by then. A null listener only skips the forward; the reports still
                // go out.
                if (interactionWrapper.getInteractionListener() != null) {
                    interactionWrapper.getInteractionListener().onAdShow(null);
                }
                AdReporter.reportAdImpress(interactionWrapper.getAdInfo());
            }

            @Override
            public final void onADExposureFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed", true);
            }

            @Override
            public final void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded", true);
            }

            @Override
            public final void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed", true);
                // A caching failure reaches the caller only as onRenderFail with an empty message
                // and code 0. The load listener is not told and no waterfall hand-off happens.
                if (interactionWrapper.getInteractionListener() != null) {
                    interactionWrapper.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public final void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick", true);
                if (interactionWrapper.getInteractionListener() != null) {
                    interactionWrapper.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportAdClick(interactionWrapper.getAdInfo());
                // For app ads, the first click reports download start and registers the package
                // with GdtAdHelper's install listener rather than with this class's installQueue.
                if (interactionWrapper.getAdInfo() != null && interactionWrapper.getAdInfo().isApp && !clicked) {
                    AdReporter.reportDownloadStart(interactionWrapper.getAdInfo());
                    GdtAdHelper.addInstallListener(interactionWrapper.getAdInfo().downloadPkgName,
                            interactionWrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public final void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose", true);
                // Close forwards onAdClose, reports the display duration and the close, then
                // preloads the next interstitial for the same slot. An exception at any step
                // silently skips the steps after it.
                try {
                    if (interactionWrapper.getInteractionListener() != null) {
                        interactionWrapper.getInteractionListener().onAdClose();
                    }
                    AdReporter.reportAdExposure(interactionWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdReporter.reportAdClose(interactionWrapper.getAdInfo());
                    UnionAdManagerImpl.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception ignored) {
                }
            }

            @Override
            public final void onAdFailed(int errorCode, String message) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdFailed message=" + message, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed " + errorCode + " : "
                            + message + " isBuff:" + bidding + " unitId=" + slot.getUnitId());
                    // On a load failure the slot error is reported only outside bidding. Then the
                    // waterfall callback gets the request if it has not been requested; otherwise
                    // the listener gets the SDK's code and message.
                    if (!bidding) {
                        AdReporter.reportSlotError(slot, "ssp", 60007,
                                errorCode + ":" + message);
                    } else {
                        new StringBuilder().append(errorCode).append(":").append(message);
                    }
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(errorCode, message);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public final void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess", true);
                // The wrapper's AdInfo2 is set only here, when caching succeeds. Earlier callbacks
                // see whatever getAdInfo returned before this, which is why the click path
                // null-checks it.
                AdInfo2 adInfo = AdInfo2.create(slot.getSlotId(), slot.getUnitId(),
                        interactionWrapper.getBdExpressInterstitialAd());
                adInfo.adId = scene;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                // Bidding slots (wf_switch "2") take bidEcpm from the ad's ECPM level and cpm from
                // level / 100. If parsing throws, cpm falls back to the slot's configured cpm,
                // unlike the feed paths, which leave it as created.
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        int ecpmValue = Integer.parseInt(
                                interactionWrapper.getBdExpressInterstitialAd().getECPMLevel());
                        adInfo.bidEcpm = ecpmValue;
                        adInfo.cpm = String.format("%.2f",
                                Float.parseFloat(interactionWrapper.getBdExpressInterstitialAd().getECPMLevel()) / 100.0f)
                                .replace(",", ".");
                        adInfo.ecpmLevel = interactionWrapper.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    adInfo.cpm = slot.getCpm();
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.rtyCn = slot.getRty_cn();
                // respTime is measured from the slot's fetch start. It is reported once with
                // the fill and then zeroed, so later reports using the same AdInfo2 do not repeat
                // it.
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                interactionWrapper.setAdInfo(adInfo);
                AdReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                // Outside bidding the ad is also reported as shown at load time. In both cases the
                // listener then receives a one-element list.
                if (!bidding) {
                    AdReporter.reportAdShow(adInfo);
                }
                if (listener != null) {
                    List<UnionInteractionAd> interactionAds = new ArrayList<>();
                    interactionAds.add(interactionWrapper);
                    listener.onLoad(interactionAds);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            @Override
            public final void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed", true);
            }

            @Override
            public final void onNoAd(int errorCode, String message) {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onNoAd message=" + message, true);
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd " + errorCode + " : "
                            + message + " isBuff:" + bidding + " unitId=" + slot.getUnitId());
                    if (!bidding) {
                        AdReporter.reportSlotError(slot, "ssp", 60007,
                                errorCode + ":" + message);
                    } else {
                        new StringBuilder().append(errorCode).append(":").append(message);
                    }
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(errorCode, message);
                    }
                } catch (Exception ignored) {
                }
            }
        };
        // The interstitial is bound to the current non-ad activity. The wrapper receives the ad
        // before load() so onAdCacheSuccess can read it back through getBdExpressInterstitialAd.
        ExpressInterstitialAd bdInterstitialAd = new ExpressInterstitialAd(
                UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
        bdInterstitialAd.setLoadListener(bdListener);
        interactionWrapper.setBdExpressInterstitialAd(bdInterstitialAd);
        bdInterstitialAd.load();
    }

    /**
     * Loads a splash ad into a SplashAdImpl and, on cache success, always delivers it to listener,
     * even when bidding. Here adData is a long sent as the SDK's "timeout" extra, and bidding only
     * suppresses the slot error report. The slot is cloned first, and the callbacks work on the
     * clone.
     */
    public static void loadBaiduSplashAd(UnionAdSlot originalSlot,
            final UnionSplashAd.UnionSplashAdListener listener,
            final com.lannevel.union.sdk.waterfall.AdCallback callback,
            final String slotTag, final long adData, final boolean bidding) {
        UnionAdSlot slot = null;
        try {
            // A null originalSlot throws here; the exception is swallowed and slot stays null. So
            // both a null slot and a failed clone end in the 60001 error path below.
            slot = originalSlot.clone();
        } catch (Exception ignored) {
        }
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求百度开屏广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "ssp",
                    60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        // Everything from here on sits inside a catch that swallows exceptions. A failure while
        // building or loading the ad produces no callback and no report.
        try {
            AdReporter.reportRealSlot(slot, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=" + slot.getUnitId() + " timeout=" + adData);
            // Final alias of the clone so the anonymous listener can capture it.
            final UnionAdSlot bidSlot = slot;
            final UnionSplashAd splashWrapper = new SplashAdImpl("ssp");
            SplashInteractionListener bdListener = new SplashInteractionListener() {
                // Set in onAdPresent and used by onAdExposed to compute the exposure duration.
                private long exposeTime = 0L;
                private boolean clicked;

                @Override
                public final void onADLoaded() {
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public final void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }

                @Override
                public final void onAdClick() {
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (splashWrapper.getInteractionListener() != null) {
                        splashWrapper.getInteractionListener().onAdClick(null);
                    }
                    AdReporter.reportAdClick(splashWrapper.getAdInfo());
                    // The download start and install listener are registered on the first click only.
                    if (splashWrapper.getAdInfo() != null && splashWrapper.getAdInfo().isApp && !clicked) {
                        AdReporter.reportDownloadStart(splashWrapper.getAdInfo());
                        GdtAdHelper.addInstallListener(splashWrapper.getAdInfo().downloadPkgName,
                                splashWrapper.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public final void onAdDismissed() {
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    // Dismissal is reported as time-over and forwarded as onAdTimeOver; it is not
                    // reported as a close.
                    AdReporter.reportTimeOver(splashWrapper.getAdInfo());
                    if (splashWrapper.getInteractionListener() != null) {
                        splashWrapper.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public final void onAdExposed() {
                    AdReporter.reportAdExposure(splashWrapper.getAdInfo(),
                            System.currentTimeMillis() - exposeTime);
                }

                @Override
                public final void onAdFailed(String reason) {
                    // Only non-bidding loads report a slot error. The listener always receives
                    // code 1 with the reason appended to its message.
                    if (!bidding) {
                        AdReporter.reportSlotError(bidSlot, "ssp",
                                60007, reason);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 " + reason, true);
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(1, "请求ssp开屏广告失败 " + reason);
                    }
                }

                @Override
                public final void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // The AdInfo2 comes from the SplashAd attached before load(). Bidding slots
                    // take bidEcpm and cpm from its ECPM level. A parse failure leaves cpm as
                    // AdInfo2.create set it.
                    AdInfo2 adInfo = AdInfo2.create(bidSlot.getSlotId(), bidSlot.getUnitId(),
                            splashWrapper.getBdSplashAd());
                    adInfo.adId = slotTag;
                    try {
                        if ("2".equals(bidSlot.getWf_switch())) {
                            adInfo.bidEcpm = Integer.parseInt(splashWrapper.getBdSplashAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f",
                                    Float.parseFloat(splashWrapper.getBdSplashAd().getECPMLevel()) / 100.0f)
                                    .replace(",", ".");
                            adInfo.ecpmLevel = splashWrapper.getBdSplashAd().getECPMLevel();
                        } else {
                            adInfo.cpm = bidSlot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    adInfo.wfSort = bidSlot.getWf_sort();
                    adInfo.wfSwitch = bidSlot.getWf_switch();
                    adInfo.appInfo = bidSlot.getAppInfo();
                    adInfo.webInfo = bidSlot.getWebInfo();
                    // unitId is overwritten from the cloned slot, so the reported unit matches the
                    // one actually requested.
                    adInfo.unitId = bidSlot.getUnitId();
                    adInfo.validTime = bidSlot.getValid_time();
                    adInfo.respTime = System.currentTimeMillis() - bidSlot.getStartFetchTime();
                    splashWrapper.setAdInfo(adInfo);
                    AdReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    // This splash path always delivers the loaded ad to the listener, even when
                    // bidding. It does not call reportAdShow.
                    if (listener != null) {
                        listener.onLoad(splashWrapper);
                    }
                    String prefix = "2".equals(adInfo.wfSwitch) ? "请求SSP bidding开屏广告成功 cpm=" : "请求SSP开屏广告成功 cpm=";
                    BLogger.d("UAD_LOG", prefix + adInfo.cpm);
                }

                @Override
                public final void onAdPresent() {
                    BLogger.d("UAD_LOG", "onAdPresent");
                    exposeTime = System.currentTimeMillis();
                    if (splashWrapper.getInteractionListener() != null) {
                        splashWrapper.getInteractionListener().onAdShow(null);
                    }
                    AdReporter.reportAdImpress(splashWrapper.getAdInfo());
                }

                @Override
                public final void onAdSkip() {
                    AdReporter.reportAdSkip(splashWrapper.getAdInfo());
                    if (splashWrapper.getInteractionListener() != null) {
                        splashWrapper.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public final void onLpClosed() {
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    // Closing the landing page is treated like a skip: it is reported and
                    // forwarded as onAdSkip.
                    AdReporter.reportAdSkip(splashWrapper.getAdInfo());
                    if (splashWrapper.getInteractionListener() != null) {
                        splashWrapper.getInteractionListener().onAdSkip();
                    }
                }
            };
            // Request extras: adData becomes the "timeout" value, and download info and dialog
            // framing are enabled. Width is the screen width in dp and height is the pixel height
            // converted to dp, both truncated to int; a height of 780.6 dp is sent as 780.
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("timeout", String.valueOf(adData));
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            float screenWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float screenHeightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);
            builder.setWidth((int) screenWidth);
            builder.setHeight((int) screenHeightDp);
            // Bound to the current non-ad activity. The wrapper receives the SplashAd before
            // load() so onAdCacheSuccess can read it through getBdSplashAd.
            SplashAd bdSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    slot.getUnitId(), builder.build(), bdListener);
            splashWrapper.setBdSplashAd(bdSplashAd);
            bdSplashAd.load();
        } catch (Exception ignored) {
        }
    }

    /**
     * Loads a splash ad but delivers it as a FullScreenVideoAdImpl, so full-screen callers see
     * splash events as video events. Clicks become onAdVideoBarClick. Dismiss, skip and
     * landing-page close each end with onRewardVerify(true, 0, ""), a preload of the next video
     * and a render-failure notice. adInfo carries the listener, bidding flag and waterfall
     * callback; a null adInfo returns silently. No timeout extra is sent here.
     */
    public static void loadSplashAd(final UnionAdSlot originalSlot,
            final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        // A null slot gives error 60001 to the full-screen listener and an error report under slot
        // id 0.
        if (originalSlot == null) {
            if (adInfo.fullScreenListener != null) {
                adInfo.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            }
            AdReporter.reportAdError(originalSlot == null ? 0L : originalSlot.getSlotId(), "ssp",
                    60001, "");
            BLogger.e("UAD_SPLASH_LOG", "请求百度开屏广告错误 60001", true);
            return;
        }
        try {
            // Prefix for every log line of this load, combining slot id and unit id.
            final String configId = originalSlot.getSlotId() + " unitId:" + originalSlot.getUnitId();
            AdReporter.reportRealSlot(originalSlot, "ssp");
            BLogger.d("UAD_SPLASH_LOG", configId + "请求百度开屏广告");
            // The first constructor argument is null. The SplashAd is assigned to wrapper.splashAd
            // just before load(), and the callbacks read it from there.
            final FullScreenVideoAdImpl wrapper = new FullScreenVideoAdImpl(null, "ssp");
            SplashInteractionListener bdListener = new SplashInteractionListener() {
                private long exposeTime = 0L;
                private boolean clicked;

                @Override
                public final void onADLoaded() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onADLoaded");
                }

                @Override
                public final void onAdCacheFailed() {
                    BLogger.d("UAD_SPLASH_LOG", configId + " ssp onAdCacheFailed");
                }

                @Override
                public final void onAdClick() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdClick");
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdReporter.reportAdClick(wrapper.getAdInfo());
                    if (wrapper.getAdInfo() != null && wrapper.getAdInfo().isApp && !clicked) {
                        AdReporter.reportDownloadStart(wrapper.getAdInfo());
                        GdtAdHelper.addInstallListener(wrapper.getAdInfo().downloadPkgName,
                                wrapper.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public final void onAdDismissed() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdDismissed");
                    // Dismiss reports time-over and close, then tells the listener onAdClose
                    // followed by onRewardVerify(true, 0, ""), so a dismissed splash always counts
                    // as verified. Afterwards the next video is preloaded and any render listener
                    // gets onRenderFail with the event name.
                    AdReporter.reportTimeOver(wrapper.getAdInfo());
                    AdReporter.reportAdClose(wrapper.getAdInfo());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                        wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdDismissed preLoadWfVideoAd");
                    AdLoadDispatcher.preLoadWfVideoAd(wrapper.getAdInfo());
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public final void onAdExposed() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdExposed");
                    AdReporter.reportAdExposure(wrapper.getAdInfo(), System.currentTimeMillis() - exposeTime);
                }

                @Override
                public final void onAdFailed(String reason) {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdFailed");
                    // Slot errors are reported only outside bidding. Here adInfo.adData is the
                    // waterfall callback: if it has not been requested it takes over; otherwise
                    // the full-screen listener gets code 1.
                    if (!adInfo.bidding) {
                        AdReporter.reportSlotError(originalSlot, "ssp",
                                60007, reason);
                    }
                    BLogger.e("UAD_SPLASH_LOG", configId + "请求ssp开屏广告失败 " + reason, true);
                    if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                        adInfo.adData.loadAd("ssp");
                    } else if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onError(1, "请求ssp开屏广告失败 " + reason);
                    }
                }

                @Override
                public final void onAdCacheSuccess() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdCacheSuccess");
                    AdInfo2 adInfo2 = AdInfo2.create(originalSlot.getSlotId(), originalSlot.getUnitId(),
                            wrapper.splashAd);
                    // The request's adId is kept as the ad id.
                    adInfo2.adId = adInfo.adId;
                    try {
                        if ("2".equals(originalSlot.getWf_switch())) {
                            adInfo2.bidEcpm = Integer.parseInt(wrapper.splashAd.getECPMLevel());
                            adInfo2.cpm = String.format("%.2f",
                                    Float.parseFloat(wrapper.splashAd.getECPMLevel()) / 100.0f)
                                    .replace(",", ".");
                            adInfo2.ecpmLevel = wrapper.splashAd.getECPMLevel();
                        } else {
                            adInfo2.cpm = originalSlot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    adInfo2.wfSort = originalSlot.getWf_sort();
                    adInfo2.wfSwitch = originalSlot.getWf_switch();
                    adInfo2.appInfo = originalSlot.getAppInfo();
                    adInfo2.preloadFlag = "1";
                    adInfo2.webInfo = originalSlot.getWebInfo();
                    adInfo2.unitId = originalSlot.getUnitId();
                    adInfo2.validTime = originalSlot.getValid_time();
                    adInfo2.respTime = System.currentTimeMillis() - originalSlot.getStartFetchTime();
                    wrapper.setAdInfo(adInfo2);
                    AdReporter.reportAdFill(adInfo2);
                    adInfo2.respTime = 0L;
                    // Non-bidding loads are reported as shown at load time.
                    if (!adInfo.bidding) {
                        AdReporter.reportAdShow(adInfo2);
                    }
                    String prefix = "2".equals(adInfo2.wfSwitch)
                            ? configId + "请求SSP bidding开屏广告成功 cpm="
                            : configId + "请求SSP开屏广告成功 cpm=";
                    BLogger.d("UAD_SPLASH_LOG", prefix + adInfo2.cpm);
                    // A bidding load with a waterfall callback hands the wrapper to onAdData for
                    // comparison. Every other case, including bidding without a callback, goes to
                    // the full-screen listener's onLoad. Nothing is delivered when neither exists.
                    if (adInfo.adData != null && adInfo.bidding) {
                        adInfo.adData.onAdData(wrapper);
                    } else if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onLoad(wrapper);
                    }
                }

                @Override
                public final void onAdPresent() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdPresent");
                    exposeTime = System.currentTimeMillis();
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdShow();
                    }
                    AdReporter.reportAdImpress(wrapper.getAdInfo());
                }

                @Override
                public final void onAdSkip() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdSkip ");
                    AdReporter.reportAdSkip(wrapper.getAdInfo());
                    // A skip is forwarded as onSkippedVideo but still verified with
                    // onRewardVerify(true, 0, ""). Unlike dismiss, it is reported as a skip rather
                    // than a close.
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onSkippedVideo();
                        wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onAdSkip preLoadWfVideoAd");
                    AdLoadDispatcher.preLoadWfVideoAd(wrapper.getAdInfo());
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("ssp onAdSkip");
                    }
                }

                @Override
                public final void onLpClosed() {
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp lp页面关闭");
                    // Landing-page close behaves like dismiss without the time-over report: close
                    // report, onAdClose, reward verify true, preload and render-failure notice.
                    AdReporter.reportAdClose(wrapper.getAdInfo());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                        wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    BLogger.d("UAD_SPLASH_LOG", configId + "ssp onLpClosed preLoadWfVideoAd");
                    AdLoadDispatcher.preLoadWfVideoAd(wrapper.getAdInfo());
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("ssp onLpClosed");
                    }
                }
            };
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            float screenWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int screenHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float screenHeightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeight);
            builder.setWidth((int) screenWidth);
            builder.setHeight((int) screenHeightDp);
            // Bound to the current non-ad activity. The request carries the same dp width and
            // height as loadBaiduSplashAd but no timeout extra.
            wrapper.splashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    originalSlot.getUnitId(), builder.build(), bdListener);
            wrapper.splashAd.load();
        } catch (Exception e) {
            // Setup errors are only logged; neither the listener nor the waterfall callback is
            // told.
            BLogger.e("UAD_SPLASH_LOG", "ssp splash error:" + e.getMessage());
        }
    }

    /**
     * Rewrites dspCode and ecpm from waterfallAdInfo, the top cached reward ad, so the next reward
     * request carries them. waterfallAdInfo must be non-null because the log line dereferences it;
     * loadRewardVideoAd checks this before calling.
     */
    public static void reportBaiduBidding(AdInfo2 waterfallAdInfo) {
        updateDspCode(waterfallAdInfo);
        updateEcpm(waterfallAdInfo);
        BLogger.d("UAD_LOG", "百度上报的dsp=" + dspCode + " ecpm=" + ecpm
                + " unitId=" + waterfallAdInfo.unitId + " cpm=" + waterfallAdInfo.cpm);
    }

    /**
     * Ignores empty package names and null info. A second ad with the same package replaces the
     * first, so only the latest AdInfo2 gets the install report.
     */
    public static void addInstallListener(String packageName, AdInfo2 adInfo) {
        if (TextUtils.isEmpty(packageName) || adInfo == null) return;
        if (installQueue == null) {
            installQueue = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进SSP安装监听队列 " + packageName);
        installQueue.put(packageName, adInfo);
    }

    /**
     * Reports the install of packageName once: the entry is removed as it is read, so a repeated
     * event for the same package returns false. Also returns false when the queue was never
     * created or is empty.
     */
    public static boolean handleInstallEvent(String packageName) {
        AdInfo2 adInfo;
        if (installQueue == null || installQueue.size() == 0
                || (adInfo = installQueue.remove(packageName)) == null) {
            return false;
        }
        BLogger.d("UAD_LOG", "安装SSP广告事件上报 " + packageName);
        AdReporter.reportInstalled(adInfo);
        return true;
    }

    /**
     * Maps a source key to the adn code used in bidding maps: tt 1, gdt 2, ks 3, ssp 9, and
     * anything else, null included, 10. This numbering differs from updateDspCode's, which gives
     * ssp 2 and gdt 3.
     */
    private static String toAdnCode(String key) {
        return "tt".equals(key) ? "1"
                : "gdt".equals(key) ? "2"
                : "ks".equals(key) ? "3"
                : "ssp".equals(key) ? "9"
                : "10";
    }

    /**
     * Loads a reward video into a RewardVideoAdImpl. It delivers to adInfo.adData.onAdData when
     * bidding with a callback, and to adInfo.rewardListener otherwise. It needs an initialized SDK
     * and a non-null slot, forces the ad count to 1, and skips the request when bidding and the
     * unit is already cached. Before loading it refreshes dspCode and ecpm from the top cached
     * reward ad and sends them as request extras.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, AdInfo adInfo) {
        if (adInfo == null) return;
        // A null slot or an uninitialized SDK fails with 60001 to the reward listener plus an
        // error report. A null adInfo has already been dropped silently.
        if (slot == null || !sdkInitialized) {
            if (adInfo.rewardListener != null) {
                adInfo.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "ssp",
                    60001, "");
            BLogger.e("UAD_THIRD", "请求SSP激励视频广告错误 60001");
            return;
        }
        slot.setAdCount(1);
        // When bidding and this unit already has a cached ad, no request is made. The waterfall
        // callback is offered error 60007; if it cannot handle it, the next source is loaded.
        // Without a callback nothing is reported.
        if (adInfo.bidding && AdCacheUtils.hasAdUnitCached(slot.getUnitId())) {
            if (adInfo.adData != null) {
                if (!adInfo.adData.canHandleError(60007,
                        slot.getUnitId() + "广告位已经存在缓存")) {
                    adInfo.adData.loadAd("ssp");
                }
            }
            return;
        }
        BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=" + slot.getUnitId());
        try {
            // Queued for reporting with the bidding flag, instead of the immediate reportRealSlot
            // used by the splash and native feed paths.
            AdReporter.queueSlotForReport(slot, "ssp", adInfo.bidding);
            final RewardVideoAdImpl rewardWrapper = new RewardVideoAdImpl("ssp");
            RewardVideoAd bdRewardAd = new RewardVideoAd(
                    UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    slot.getUnitId(),
                    new RewardVideoAd.RewardVideoAdListener() {
                        private long showTime = 0L;

                        @Override
                        public final void onAdClick() {
                            try {
                                if (rewardWrapper.getAdInteractionListener() != null) {
                                    rewardWrapper.getAdInteractionListener().onAdVideoBarClick();
                                }
                                AdReporter.reportAdClick(rewardWrapper.getAdInfo());
                                // Unlike the other paths, repeated clicks on an app ad repeat both
                                // steps: each click re-registers the package in this class's
                                // installQueue, replacing the entry, and reports download start
                                // again. A null AdInfo2 throws here and is swallowed, skipping the
                                // download steps.
                                if (rewardWrapper.getAdInfo().isApp) {
                                    BaiduSspAdHelper.addInstallListener(
                                            rewardWrapper.getAdInfo().downloadPkgName,
                                            rewardWrapper.getAdInfo());
                                    AdReporter.reportDownloadStart(rewardWrapper.getAdInfo());
                                }
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public final void onAdClose(float playScale) {
                            try {
                                AdReporter.reportAdClose(rewardWrapper.getAdInfo());
                                AdReporter.reportAdExposure(rewardWrapper.getAdInfo(),
                                        System.currentTimeMillis() - showTime);
                                // After the close and display time are reported, the show-again
                                // dialog is offered with the interaction listener, then the next
                                // video is preloaded.
                                FeedDialogUtils.showAgainDialog(
                                        rewardWrapper.getAdInteractionListener(),
                                        rewardWrapper.getAdInfo());
                                AdLoadDispatcher.preLoadWfVideoAd(rewardWrapper.getAdInfo());
                            } catch (Exception ignored) {
                            }
                        }

                        @Override
                        public final void onAdFailed(String message) {
                            BLogger.d("UAD_THIRD", slot.getUnitId() + " 百度激励视频 onAdFailed s=" + message);
                            if (!adInfo.bidding) {
                                AdReporter.reportSlotError(slot, "ssp",
                                        60007, message);
                            }
                            // With a waterfall callback, canHandleError decides whether the
                            // callback deals with the error; if not, the next source is loaded.
                            // The reward listener hears of the failure only when there is no
                            // callback.
                            if (adInfo.adData != null) {
                                if (!adInfo.adData.canHandleError(60007, message)) {
                                    adInfo.adData.loadAd("ssp");
                                }
                            } else if (adInfo.rewardListener != null) {
                                adInfo.rewardListener.onError(60007, message);
                            }
                        }

                        @Override
                        public final void onAdLoaded() {
                            BLogger.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                            // Built when the ad has loaded, from the RewardVideoAd stored in sspAd
                            // before load().
                            AdInfo2 rewardAdInfo = AdInfo2.create(slot.getSlotId(), slot.getUnitId(),
                                    rewardWrapper.sspAd);
                            rewardAdInfo.adId = adInfo.adId;
                            rewardAdInfo.appInfo = slot.getAppInfo();
                            rewardAdInfo.webInfo = slot.getWebInfo();
                            try {
                                // Bidding slots derive bidEcpm and cpm from the ECPM level, so
                                // "850" gives cpm "8.50"; other slots use the slot's cpm. If
                                // parsing throws, cpm is left as AdInfo2.create set it, while
                                // wfSwitch and the remaining fields are still copied.
                                String ecpm;
                                if ("2".equals(slot.getWf_switch())) {
                                    rewardAdInfo.bidEcpm = Integer.parseInt(rewardWrapper.sspAd.getECPMLevel());
                                    rewardAdInfo.ecpmLevel = rewardWrapper.sspAd.getECPMLevel();
                                    ecpm = String.format("%.2f",
                                            Float.parseFloat(rewardWrapper.sspAd.getECPMLevel()) / 100.0f)
                                            .replace(",", ".");
                                } else {
                                    ecpm = slot.getCpm();
                                }
                                rewardAdInfo.cpm = ecpm;
                            } catch (Exception ignored) {
                            }
                            rewardAdInfo.wfSwitch = slot.getWf_switch();
                            rewardAdInfo.wfSort = slot.getWf_sort();
                            rewardAdInfo.validTime = slot.getValid_time();
                            rewardAdInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                            // reqCount and isForce are copied only on this path and the
                            // full-screen interstitial path.
                            rewardAdInfo.reqCount = slot.getReq_count();
                            rewardAdInfo.rtyCn = slot.getRty_cn();
                            rewardAdInfo.isForce = slot.isIs_force();
                            rewardWrapper.setAdInfo(rewardAdInfo);
                            AdReporter.reportAdFill(rewardAdInfo);
                            rewardAdInfo.respTime = 0L;
                            if (!adInfo.bidding) {
                                AdReporter.reportAdShow(rewardAdInfo);
                            }
                            BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功", !adInfo.bidding);
                            // Same delivery rule as the splash path: bidding with a callback goes
                            // to onAdData, anything else to the reward listener.
                            if (adInfo.adData != null && adInfo.bidding) {
                                adInfo.adData.onAdData(rewardWrapper);
                            } else if (adInfo.rewardListener != null) {
                                adInfo.rewardListener.onLoad(rewardWrapper);
                            }
                        }

                        @Override
                        public final void onAdShow() {
                            AdReporter.reportAdImpress(rewardWrapper.getAdInfo());
                            showTime = System.currentTimeMillis();
                            if (rewardWrapper.getAdInteractionListener() != null) {
                                rewardWrapper.getAdInteractionListener().onAdShow();
                            }
                            if (rewardWrapper.getAdInfo() != null) {
                                Ak.c(rewardWrapper.getAdInfo().downloadPkgName);
                            }
                        }

                        @Override
                        public final void onAdSkip(float playScale) {
                            AdReporter.reportAdSkip(rewardWrapper.getAdInfo());
                            if (rewardWrapper.getAdInteractionListener() != null) {
                                rewardWrapper.getAdInteractionListener().onSkippedVideo();
                            }
                        }

                        @Override
                        public final void onRewardVerify(boolean isValid) {
                            // onRewardVerify forwards isValid with a second argument of 2 when
                            // UnionAdManagerImpl.feedDialogShown is set and 1 otherwise. The
                            // reward report below is sent whether or not isValid is true.
                            if (rewardWrapper.getAdInteractionListener() != null) {
                                rewardWrapper.getAdInteractionListener().onRewardVerify(
                                        isValid,
                                        UnionAdManagerImpl.feedDialogShown ? 2 : 1,
                                        0, "");
                            }
                            AdReporter.reportAdReward(rewardWrapper.getAdInfo());
                        }

                        @Override
                        public final void onVideoDownloadFailed() {
                        }

                        @Override
                        public final void onVideoDownloadSuccess() {
                            BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");
                        }

                        @Override
                        public final void playCompletion() {
                            AdReporter.reportAdComplete(rewardWrapper.getAdInfo());
                            if (rewardWrapper.getAdInteractionListener() != null) {
                                rewardWrapper.getAdInteractionListener().onVideoComplete();
                            }
                        }
                    },
                    false);
            // Attached before load() so the listener's onAdLoaded can read rewardWrapper.sspAd.
            rewardWrapper.sspAd = bdRewardAd;
            // The device id serves as the SDK user id, and extras built from appId and the slot go
            // along with the request.
            bdRewardAd.setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            bdRewardAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, slot));
            // When this slot has a top cached reward ad, it refreshes dspCode and ecpm before the
            // request parameters are built. Without one, the statics keep whatever an earlier
            // request left.
            AdInfo2 cachedInfo = AdCacheUtils.getTopRewardAdInfo(slot.getSlotId());
            if (cachedInfo != null) {
                reportBaiduBidding(cachedInfo);
            }
            // The OAID always goes under custom extra "S". "A" and "B" are added only when both
            // dspCode and ecpm are non-empty.
            RequestParameters.Builder paramsBuilder = new RequestParameters.Builder()
                    .addCustExt("S", GlobalConfig.getOAID());
            if (!TextUtils.isEmpty(dspCode) && !TextUtils.isEmpty(ecpm)) {
                paramsBuilder.addCustExt("A", dspCode)
                        .addCustExt("B", ecpm);
            }
            bdRewardAd.setRequestParameters(paramsBuilder.build());
            bdRewardAd.load();
        } catch (Exception e) {
            // Setup exceptions are reported as an "ad_error_ssp" event with slot id, source and
            // message. No listener or waterfall callback is told.
            long slotId = slot.getSlotId();
            String message = e.getMessage();
            Map<String, String> params = AdReporter.buildAdParams(null);
            params.put("slot_id", String.valueOf(slotId));
            params.put("source", "ssp");
            params.put("error_message", message);
            ReportHandler.onEvent("ad_error_ssp", params);
        }
    }

    /**
     * Numbering used for the "A" extra: tt 1, ssp 2, gdt 3, ks 4, anything else 5. A null argument
     * leaves dspCode unchanged.
     */
    private static void updateDspCode(AdInfo2 waterfallAdInfo) {
        if (waterfallAdInfo == null) return;
        String code;
        if ("tt".equals(waterfallAdInfo.source)) {
            code = "1";
        } else if ("ssp".equals(waterfallAdInfo.source)) {
            code = "2";
        } else if ("gdt".equals(waterfallAdInfo.source)) {
            code = "3";
        } else if ("ks".equals(waterfallAdInfo.source)) {
            code = "4";
        } else {
            code = "5";
        }
        dspCode = code;
    }

    /**
     * Loads an express interstitial and delivers it as a FullScreenVideoAdImpl, using the same
     * bidding delivery rule as the reward path. A slot must be present and the SDK initialized.
     * adInfo is dereferenced in both branches, so it must be non-null.
     */
    public static void loadFullScreenInterstitial(final UnionAdSlot slot, AdInfo adInfo) {
        if (slot != null && sdkInitialized) {
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告 unitId = " + slot.getUnitId()
                    + " isBuff:" + adInfo.bidding);
            AdReporter.queueSlotForReport(slot, "ssp", adInfo.bidding);
            final FullScreenVideoAdImpl wrapper = new FullScreenVideoAdImpl(null, "ssp");
            ExpressInterstitialListener bdListener = new ExpressInterstitialListener() {
                // Limits the download-start report and install registration to the first click.
                private boolean clicked;
                private long showTime = 0L;

                @Override
                public final void onADExposed() {
                    BLogger.d("UAD_LOG", "sspFull onADExposed" + slot.getUnitId());
                    showTime = System.currentTimeMillis();
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdShow();
                    }
                    AdReporter.reportAdImpress(wrapper.getAdInfo());
                    if (wrapper.getAdInfo() != null) {
                        Ak.c(wrapper.getAdInfo().downloadPkgName);
                    }
                }

                @Override
                public final void onADExposureFailed() {
                    BLogger.d("UAD_LOG", "sspFull onADExposureFailed" + slot.getUnitId());
                }

                @Override
                public final void onADLoaded() {
                    BLogger.d("UAD_LOG", "sspFull onADLoaded 广告加载成功" + slot.getUnitId());
                }

                @Override
                public final void onAdCacheFailed() {
                    BLogger.d("UAD_LOG", "sspFull onAdCacheFailed" + slot.getUnitId());
                }

                @Override
                public final void onAdCacheSuccess() {
                    BLogger.d("UAD_LOG", "sspFull onAdCacheSuccess" + slot.getUnitId()
                            + " 类型：" + slot.getScreenType());
                    // The AdInfo2 is built from wrapper.sspInterstitialAd, which is assigned before
                    // load().
                    AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), wrapper.sspInterstitialAd);
                    adInfo2.adId = adInfo.adId;
                    adInfo2.appInfo = slot.getAppInfo();
                    adInfo2.webInfo = slot.getWebInfo();
                    adInfo2.screenType = slot.getScreenType();
                    adInfo2.adOnlineStatus = slot.getAd_online_staus();
                    adInfo2.template = slot.getTemplate();
                    adInfo2.expressViewWidth = slot.getExpressViewWidth();
                    adInfo2.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        String ecpm;
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo2.bidEcpm = Integer.parseInt(wrapper.sspInterstitialAd.getECPMLevel());
                            adInfo2.ecpmLevel = wrapper.sspInterstitialAd.getECPMLevel();
                            ecpm = String.format("%.2f",
                                    Float.parseFloat(wrapper.sspInterstitialAd.getECPMLevel()) / 100.0f)
                                    .replace(",", ".");
                        } else {
                            ecpm = slot.getCpm();
                        }
                        adInfo2.cpm = ecpm;
                    } catch (Exception e) {
                        adInfo2.cpm = slot.getCpm();
                    }
                    adInfo2.wfSwitch = slot.getWf_switch();
                    adInfo2.wfSort = slot.getWf_sort();
                    adInfo2.validTime = slot.getValid_time();
                    adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo2.reqCount = slot.getReq_count();
                    adInfo2.rtyCn = slot.getRty_cn();
                    adInfo2.isForce = slot.isIs_force();
                    adInfo2.preloadFlag = "1";
                    wrapper.setAdInfo(adInfo2);
                    AdReporter.reportAdFill(adInfo2);
                    adInfo2.respTime = 0L;
                    // Outside bidding the ad is reported as shown at load time, before delivery.
                    if (!adInfo.bidding) {
                        AdReporter.reportAdShow(adInfo2);
                    }
                    BLogger.d("UAD_LOG", "sspFull请求SSP全屏插屏视频广告成功:" + adInfo.bidding
                            + " unitId:" + slot.getUnitId()
                            + " cpm:" + slot.getCpm()
                            + " slot:" + slot.getSlotId()
                            + " wf:" + slot.getWf_switch());
                    if (adInfo.adData != null && adInfo.bidding) {
                        adInfo.adData.onAdData(wrapper);
                    } else if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onLoad(wrapper);
                    }
                }

                @Override
                public final void onAdClick() {
                    try {
                        BLogger.d("UAD_LOG", "sspFull onAdClick" + slot.getUnitId());
                        if (wrapper.getAdInteractionListener() != null) {
                            wrapper.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdReporter.reportAdClick(wrapper.getAdInfo());
                        // The first click on an app ad reports download start and registers the
                        // package in this class's installQueue.
                        if (wrapper.getAdInfo() != null
                                && wrapper.getAdInfo().isApp
                                && !clicked) {
                            AdReporter.reportDownloadStart(wrapper.getAdInfo());
                            BaiduSspAdHelper.addInstallListener(
                                    wrapper.getAdInfo().downloadPkgName,
                                    wrapper.getAdInfo());
                            clicked = true;
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public final void onAdClose() {
                    BLogger.d("UAD_LOG", "sspFull onAdClose" + slot.getUnitId());
                    try {
                        // Close reports exposure, close and completion, then decides the reward
                        // from the display time through AdSelector.isRewardTimeReached. The
                        // listener receives onVideoComplete, onRewardVerify with that decision,
                        // and onAdClose, in that order, before the next video is preloaded. An
                        // exception stops the remaining steps silently.
                        long displayTime = System.currentTimeMillis() - showTime;
                        AdReporter.reportAdExposure(wrapper.getAdInfo(), displayTime);
                        AdReporter.reportAdClose(wrapper.getAdInfo());
                        AdReporter.reportAdComplete(wrapper.getAdInfo());
                        boolean shouldReward = AdSelector.isRewardTimeReached(wrapper.getAdInfo(), displayTime);
                        if (shouldReward) {
                            AdReporter.reportAdReward(wrapper.getAdInfo());
                        }
                        if (wrapper.getAdInteractionListener() != null) {
                            wrapper.getAdInteractionListener().onVideoComplete();
                            BLogger.d("UAD_LOG", "isReward=" + shouldReward);
                            wrapper.getAdInteractionListener().onRewardVerify(shouldReward, 0, "");
                            wrapper.getAdInteractionListener().onAdClose();
                        }
                        AdLoadDispatcher.preLoadWfVideoAd(wrapper.getAdInfo());
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public final void onAdFailed(int errorCode, String message) {
                    try {
                        BLogger.d("UAD_LOG", "sspFull onAdFailed 广告加载失败:"
                                + message + " unitId:" + slot.getUnitId());
                        // Slot errors are reported only outside bidding. Then the waterfall
                        // callback takes over if it has not yet been requested; otherwise the
                        // full-screen listener gets the SDK's code.
                        if (!adInfo.bidding) {
                            AdReporter.reportSlotError(slot, "ssp",
                                    60007, errorCode + ":" + message);
                        } else {
                            new StringBuilder().append(errorCode).append(":").append(message);
                        }
                        if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                            adInfo.adData.loadAd("ssp");
                        } else if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onError(errorCode, message);
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public final void onLpClosed() {
                    BLogger.d("UAD_LOG", "sspFull onLpClosed" + slot.getUnitId());
                }

                @Override
                public final void onNoAd(int errorCode, String message) {
                    try {
                        BLogger.d("UAD_LOG", "sspFull onNoAd:"
                                + message + " unitId:" + slot.getUnitId());
                        if (!adInfo.bidding) {
                            AdReporter.reportSlotError(slot, "ssp",
                                    60007, errorCode + ":" + message);
                        } else {
                            new StringBuilder().append(errorCode).append(":").append(message);
                        }
                        if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                            adInfo.adData.loadAd("ssp");
                        } else if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onError(errorCode, message);
                        }
                    } catch (Exception ignored) {
                    }
                }
            };
            ExpressInterstitialAd bdInterstitialAd = new ExpressInterstitialAd(
                    UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                    slot.getUnitId());
            bdInterstitialAd.setLoadListener(bdListener);
            wrapper.sspInterstitialAd = bdInterstitialAd;
            bdInterstitialAd.load();
        } else {
            // On this path the listener always gets 60006. Outside bidding, the error report
            // carries 60001 when the SDK is initialized, meaning the slot was null, and 60006 when
            // it is not. A null slot is reported under id 0.
            if (adInfo.fullScreenListener != null) {
                adInfo.fullScreenListener.onError(60006,
                        "请求ssp全屏插屏视频广告错误");
            }
            if (!adInfo.bidding) {
                AdReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "ssp",
                        sdkInitialized
                                ? 60001
                                : 60006,
                        "");
            } else if (slot != null) {
                slot.getSlotId();
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告错误60006 isBuff:"
                    + adInfo.bidding, true);
        }
    }

    /**
     * Tells a Baidu ad that it lost the internal auction, with the winning price in cents.
     * Failures are logged and reported as "third_bidding_loss" reports and never thrown.
     */
    public static void sendLossNotification(long slotId, Object winner, Object loser) {
        try {
            // The reward branch is taken when either side is a reward ad. Without a winner, the
            // loser is told with the slot's average CPM times 100, adn "10" and reason 201. A
            // winner lacking ad info returns without any notification.
            if (winner instanceof UnionRewardVideoAd || loser instanceof UnionRewardVideoAd) {
                double reportPrice;
                String adnCode = "10";
                String escapedWinBidder = "";
                if (winner == null || ((UnionRewardVideoAd) winner).getAdInfo() == null) {
                    if (winner == null && loser != null) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                        BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm="
                                + reportPrice + " win_bidder=onLine", true);
                        ((RewardVideoAdImpl) loser).sspAd.biddingFail(
                                buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 201),
                                new BiddingListenerAdapter());
                        AdReporter.reportThirdBiddingCompare("ssp", slotId, null, loser,
                                "third_bidding_loss");
                    }
                    return;
                }
                // As in the win path, a winner cpm of exactly "1" is replaced by the lowest CPM of
                // the winner's slot; otherwise "7.2" gives reportPrice 720.0.
                int exchangeCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winner).getAdInfo().slotId);
                String winCpm = "1".equals(((UnionRewardVideoAd) winner).getAdInfo().cpm) ? String.valueOf(exchangeCpm) : ((UnionRewardVideoAd) winner).getAdInfo().cpm;
                reportPrice = Double.parseDouble(winCpm) * 100.0d;
                // The winner's wfSwitch drives bid_t and its source drives adn, unless the loss
                // report overrides the source.
                String ratio = ((UnionRewardVideoAd) winner).getAdInfo().wfSwitch;
                String winSource = ((UnionRewardVideoAd) winner).getAdInfo().source;
                // A non-empty loss-report source replaces the price and the source. The loser's
                // reportCpm and reportSource are updated, and adn is recomputed from the report's
                // source.
                BiddingReportData reportData = BiddingReporter.buildLossReport(
                        "ssp",
                        (UnionRewardVideoAd) winner,
                        (UnionRewardVideoAd) loser);
                if (!TextUtils.isEmpty(reportData.getSource())) {
                    reportPrice = reportData.getReportCpm() * 100.0d;
                    ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = "" + reportPrice / 100.0d;
                    ((UnionRewardVideoAd) loser).getAdInfo().reportSource = reportData.getSource();
                    winSource = reportData.getSource();
                }
                adnCode = toAdnCode(winSource);
                BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice="
                        + reportPrice + " adn=" + adnCode, true);
                ((RewardVideoAdImpl) loser).sspAd.biddingFail(
                        buildBidParamsWithReason(reportPrice, adnCode, ratio, 203),
                        new BiddingListenerAdapter());
                AdReporter.reportThirdBiddingCompare("ssp", slotId,
                        ((UnionRewardVideoAd) winner).getAdInfo(),
                        (UnionRewardVideoAd) loser, "third_bidding_loss");
                return;
            }
            // Splash losses default to the slot's average CPM times 100 with adn "1". A winning
            // splash with ad info replaces these with its cpm times 100, its wfSwitch and its
            // mapped source. The loser must be a splash with its SplashAd set; otherwise the call
            // throws into the error report.
            if (winner instanceof UnionSplashAd || loser instanceof UnionSplashAd) {
                double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                AdInfo2 adInfo = null;
                String adnCode = "1";
                String escapedWinBidder = "";
                if (winner instanceof UnionSplashAd && winner != null
                        && ((UnionSplashAd) winner).getAdInfo() != null) {
                    adInfo = ((UnionSplashAd) winner).getAdInfo();
                    reportPrice = Double.parseDouble(adInfo.cpm) * 100.0d;
                    escapedWinBidder = adInfo.wfSwitch;
                    adnCode = toAdnCode(adInfo.source);
                }
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice="
                        + reportPrice, true);
                SplashAd bdSplashAd = ((UnionSplashAd) loser).getBdSplashAd();
                bdSplashAd.biddingFail(buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 203),
                        new BiddingListenerAdapter());
                AdReporter.reportThirdBiddingCompare("ssp", slotId, adInfo, loser,
                        "third_bidding_loss");
                return;
            }
            // Interstitial and feed losses take the price from the winner's cpm times 100, so cpm
            // "6.5" gives 650.0. The cpm is parsed before the winner is checked, so a missing
            // winner or ad info ends in the error report. adn defaults to "1".
            if (winner instanceof UnionInteractionAd || loser instanceof UnionInteractionAd) {
                double reportPrice = Double.parseDouble(((UnionInteractionAd) winner).getAdInfo().cpm) * 100.0d;
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice="
                        + reportPrice, true);
                String adnCode = "1";
                String escapedWinBidder = "";
                if (winner instanceof UnionInteractionAd && winner != null
                        && ((UnionInteractionAd) winner).getAdInfo() != null) {
                    escapedWinBidder = ((UnionInteractionAd) winner).getAdInfo().wfSwitch;
                    adnCode = toAdnCode(((UnionInteractionAd) winner).getAdInfo().source);
                }
                ExpressInterstitialAd bdInterstitialAd = ((UnionInteractionAd) loser).getBdExpressInterstitialAd();
                bdInterstitialAd.biddingFail(
                        buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 203),
                        new BiddingListenerAdapter());
                AdReporter.reportThirdBiddingCompare("ssp", slotId,
                        ((UnionInteractionAd) winner).getAdInfo(),
                        loser, "third_bidding_loss");
            } else if (winner instanceof UnionFeedAd || loser instanceof UnionFeedAd) {
                double reportPrice = Double.parseDouble(((UnionFeedAd) winner).getAdInfo().cpm) * 100.0d;
                BLogger.d("UAD_FEED_LOG", "ssp信息流 sendLossNotification reportPrice="
                        + reportPrice, true);
                String adnCode = "1";
                String escapedWinBidder = "";
                if (winner != null && ((UnionFeedAd) winner).getAdInfo() != null) {
                    escapedWinBidder = ((UnionFeedAd) winner).getAdInfo().wfSwitch;
                    adnCode = toAdnCode(((UnionFeedAd) winner).getAdInfo().source);
                }
                // A feed loser notifies whichever response it wraps, native first, then express.
                // With neither, only the comparison report is sent.
                if (((UnionFeedAd) loser).getSspFeedAd() != null) {
                    NativeResponse nativeResponse = ((UnionFeedAd) loser).getSspFeedAd();
                    nativeResponse.biddingFail(buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 203),
                            new BiddingListenerAdapter());
                } else if (((UnionFeedAd) loser).getSspExpressFeedAd() != null) {
                    ExpressResponse expressResponse = ((UnionFeedAd) loser).getSspExpressFeedAd();
                    expressResponse.biddingFail(buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 203),
                            new BiddingListenerAdapter());
                }
                AdReporter.reportThirdBiddingCompare("ssp", slotId,
                        ((UnionFeedAd) winner).getAdInfo(),
                        loser, "third_bidding_loss");
            } else if (winner instanceof UnionFullScreenVideoAd || loser instanceof UnionFullScreenVideoAd) {
                // Full-screen losses start from the highest cached cpm across slots times 100,
                // raised to the winner's price when that is higher; max 5.0 and winner "7.2" give
                // 720.0. A result of zero or less falls back to the slot's average CPM times 100.
                double reportPrice = AdCacheUtils.getMaxCpmAcrossSlots() * 100.0d;
                AdInfo2 adInfo = null;
                String escapedWinBidder = "";
                String adnCode = "10";
                if (winner != null && winner instanceof UnionFullScreenVideoAd
                        && ((UnionFullScreenVideoAd) winner).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) winner).getAdInfo();
                    double winPrice = Double.parseDouble(adInfo.cpm) * 100.0d;
                    if (reportPrice < winPrice) {
                        reportPrice = winPrice;
                    }
                    adnCode = toAdnCode(adInfo.source);
                    escapedWinBidder = adInfo.wfSwitch;
                }
                if (reportPrice <= 0.0d) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                }
                BLogger.d("UAD_FULL_LOG", "ssp full sendLossNotification reportPrice="
                        + reportPrice, true);
                // Same three-object order as the win path; only the first non-null one is told.
                if (((FullScreenVideoAdImpl) loser).sspInterstitialAd != null) {
                    ExpressInterstitialAd expressInterstitialAd = ((FullScreenVideoAdImpl) loser).sspInterstitialAd;
                    expressInterstitialAd.biddingFail(
                            buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 203),
                            new BiddingListenerAdapter());
                } else if (((FullScreenVideoAdImpl) loser).expressResponse != null) {
                    ((FullScreenVideoAdImpl) loser).expressResponse.biddingFail(
                            buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 203),
                            new BiddingListenerAdapter());
                } else if (((FullScreenVideoAdImpl) loser).splashAd != null) {
                    SplashAd bdSplashAd = ((FullScreenVideoAdImpl) loser).splashAd;
                    bdSplashAd.biddingFail(
                            buildBidParamsWithReason(reportPrice, adnCode, escapedWinBidder, 203),
                            new BiddingListenerAdapter());
                }
                // Without winner info, a fresh AdInfo2 carrying only cpm = reportPrice / 100 is
                // reported, so 500.0 becomes cpm "5.0".
                if (adInfo == null) {
                    adInfo = new AdInfo2();
                    adInfo.cpm = "" + reportPrice / 100.0d;
                }
                AdReporter.reportThirdBiddingCompare("ssp", slotId, adInfo, loser, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Any failure, including casts and unparsable prices, is logged and reported under
            // "third_bidding_loss".
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportThirdBiddingError("ssp", slotId,
                    "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Loads express feed responses and delivers them together as FeedAdImpl wrappers in one
     * listener.onLoad call. isBuff acts as the bidding flag: it suppresses slot errors and
     * load-time show reports, and is passed into each wrapper. Requires a non-null slot and an
     * initialized SDK.
     */
    public static void loadExpressFeedAd(final UnionAdSlot slot,
            final UnionFeedAd.UnionFeedAdListener listener,
            final com.lannevel.union.sdk.waterfall.AdCallback callback,
            final String scene, final boolean isBuff) {
        // The listener always gets 60006 here. The error report, sent only when isBuff is false,
        // uses 60001 when the SDK is initialized, meaning the slot was null, and 60006 otherwise.
        if (slot == null || !sdkInitialized) {
            if (listener != null) {
                listener.onError(60006, "请求ssp信息流广告错误");
            }
            if (!isBuff) {
                AdReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "ssp",
                        sdkInitialized
                                ? 60001
                                : 60006,
                        "");
            } else if (slot != null) {
                slot.getSlotId();
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        AdReporter.queueSlotForReport(slot, "ssp", isBuff);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + slot.getUnitId()
                + " expressViewWidth=" + slot.getExpressViewWidth());
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(),
                new BaiduNativeManager.ExpressAdListener() {
            @Override
            public final void onNativeFail(int errorCode, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + errorCode
                            + " : " + message + " isBuff:" + isBuff, !isBuff);
                    // Waterfall hand-off comes first, with a listener error otherwise. The slot
                    // error follows unless isBuff is set.
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(errorCode, message);
                    }
                    if (!isBuff) {
                        AdReporter.reportSlotError(slot, "ssp", 60007,
                                errorCode + ":" + message);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + errorCode + " : " + message);
                } catch (Exception ignored) {
                }
            }

            @Override
            public final void onNativeLoad(List<ExpressResponse> responseList) {
                // A null or empty list is treated as a failure with listener code -1. It is always
                // reported as 60008, even when isBuff is set.
                if (responseList == null || responseList.size() == 0) {
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "ssp",
                            60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告无返回数据");
                } else {
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    for (int i = 0; i < responseList.size(); i++) {
                        // Each response gets an AdInfo2 priced as in the native path. Bidding
                        // slots use the ECPM level, so "1234" gives bidEcpm 1234 and cpm "12.34";
                        // other slots use the slot cpm. A parse failure is only logged.
                        AdInfo2 adInfo = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), responseList.get(i));
                        adInfo.adId = scene;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            String cpmValue;
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.bidEcpm = Integer.parseInt(responseList.get(i).getECPMLevel());
                                cpmValue = String.format("%.2f",
                                        Float.parseFloat(responseList.get(i).getECPMLevel()) / 100.0f)
                                        .replace(",", ".");
                                adInfo.cpm = cpmValue;
                                adInfo.ecpmLevel = responseList.get(i).getECPMLevel();
                            } else {
                                cpmValue = slot.getCpm();
                                adInfo.cpm = cpmValue;
                            }
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        adInfo.rtyCn = slot.getRty_cn();
                        FeedAdImpl unionFeedAd = new FeedAdImpl(responseList.get(i), adInfo, isBuff, slot);
                        // Wrappers are listed only when a listener exists, yet every response gets
                        // its fill report and, when isBuff is false, a show report.
                        if (listener != null) {
                            feedAds.add(unionFeedAd);
                        }
                        AdReporter.reportAdFill(adInfo);
                        adInfo.respTime = 0L;
                        if (!isBuff) {
                            AdReporter.reportAdShow(adInfo);
                        }
                        BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo.cpm);
                    }
                    if (listener != null) {
                        listener.onLoad(feedAds);
                    }
                }
            }

            @Override
            public final void onNoAd(int errorCode, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + errorCode
                            + " : " + message + " isBuff:" + isBuff, !isBuff);
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(errorCode, message);
                    }
                    if (!isBuff) {
                        AdReporter.reportSlotError(slot, "ssp", 60007,
                                errorCode + ":" + message);
                    }
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + errorCode + " : " + message);
                } catch (Exception ignored) {
                }
            }

            @Override
            public final void onVideoDownloadFailed() {
            }

            @Override
            public final void onVideoDownloadSuccess() {
            }

            @Override
            public final void onLpClosed() {
            }
        });
    }

    /**
     * Loads express feed responses for a full-screen caller. Each response becomes its own
     * FullScreenVideoAdImpl and is delivered separately, so one request can reach onAdData or
     * onLoad several times. adInfo supplies the listener, bidding flag and waterfall callback; a
     * null adInfo returns silently.
     */
    public static void loadExpressFeedAdWithInfo(final UnionAdSlot slot,
            final AdInfo adInfo) {
        if (adInfo == null) return;
        if (slot == null || !sdkInitialized) {
            if (adInfo.fullScreenListener != null) {
                adInfo.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            }
            if (!adInfo.bidding) {
                AdReporter.reportAdError(slot == null ? 0L : slot.getSlotId(), "ssp",
                        sdkInitialized
                                ? 60001
                                : 60006,
                        "");
            } else if (slot != null) {
                slot.getSlotId();
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误60006 isBuff:" + adInfo.bidding, true);
            return;
        }
        AdReporter.queueSlotForReport(slot, "ssp", adInfo.bidding);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = " + slot.getUnitId()
                + " expressViewWidth=" + slot.getExpressViewWidth());
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(),
                new BaiduNativeManager.ExpressAdListener() {
            @Override
            public final void onNativeFail(int errorCode, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 msg" + errorCode
                            + " : " + message + " isBuff:" + adInfo.bidding, !adInfo.bidding);
                    // Slot errors are reported only outside bidding. A waterfall callback decides
                    // through canHandleError with the SDK's own code; if it declines, the next
                    // source is loaded. The full-screen listener hears of the error only when
                    // there is no callback.
                    if (!adInfo.bidding) {
                        AdReporter.reportSlotError(slot, "ssp", 60007,
                                errorCode + ":" + message);
                    }
                    if (adInfo.adData != null) {
                        if (!adInfo.adData.canHandleError(errorCode, message)) {
                            adInfo.adData.loadAd("ssp");
                        }
                    } else if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onError(errorCode, message);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public final void onNativeLoad(List<ExpressResponse> responseList) {
                // With a callback, an empty list goes through canHandleError with -1; without one,
                // the listener gets -1. It is always reported as 60008.
                if (responseList == null || responseList.size() == 0) {
                    if (adInfo.adData != null) {
                        if (!adInfo.adData.canHandleError(-1, "请求SSP模板信息流广告无返回数据")) {
                            adInfo.adData.loadAd("ssp");
                        }
                    } else if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onError(-1, "请求SSP模板信息流广告无返回数据");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "ssp",
                            60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP模板信息流广告无返回数据");
                } else {
                    for (int i = 0; i < responseList.size(); i++) {
                        AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), responseList.get(i));
                        adInfo2.adId = adInfo.adId;
                        adInfo2.appInfo = slot.getAppInfo();
                        adInfo2.webInfo = slot.getWebInfo();
                        adInfo2.template = slot.getTemplate();
                        adInfo2.expressViewWidth = slot.getExpressViewWidth();
                        adInfo2.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            String cpmValue;
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo2.bidEcpm = Integer.parseInt(responseList.get(i).getECPMLevel());
                                cpmValue = String.format("%.2f",
                                        Float.parseFloat(responseList.get(i).getECPMLevel()) / 100.0f)
                                        .replace(",", ".");
                                adInfo2.cpm = cpmValue;
                                adInfo2.ecpmLevel = responseList.get(i).getECPMLevel();
                            } else {
                                cpmValue = slot.getCpm();
                                adInfo2.cpm = cpmValue;
                            }
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:" + e.getMessage());
                        }
                        adInfo2.wfSwitch = slot.getWf_switch();
                        adInfo2.wfSort = slot.getWf_sort();
                        adInfo2.validTime = slot.getValid_time();
                        adInfo2.rtyCn = slot.getRty_cn();
                        // The wrapper is built from the express response and its AdInfo2. Fill
                        // and, outside bidding, show are reported before delivery.
                        FullScreenVideoAdImpl expressWrapper = new FullScreenVideoAdImpl(responseList.get(i), adInfo2);
                        AdReporter.reportAdFill(adInfo2);
                        adInfo2.respTime = 0L;
                        if (!adInfo.bidding) {
                            AdReporter.reportAdShow(adInfo2);
                        }
                        BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:" + adInfo2.cpm);
                        // Per-response delivery follows the same rule as the other AdInfo loaders:
                        // bidding with a callback goes to onAdData, everything else to the
                        // full-screen listener.
                        if (adInfo.adData != null && adInfo.bidding) {
                            adInfo.adData.onAdData(expressWrapper);
                        } else if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onLoad(expressWrapper);
                        }
                    }
                }
            }

            @Override
            public final void onNoAd(int errorCode, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败 " + errorCode + " : " + message);
                    if (!adInfo.bidding) {
                        AdReporter.reportSlotError(slot, "ssp", 60007,
                                errorCode + ":" + message);
                    } else {
                        new StringBuilder().append(errorCode).append(":").append(message);
                    }
                    if (adInfo.adData != null) {
                        if (!adInfo.adData.canHandleError(errorCode, message)) {
                            adInfo.adData.loadAd("ssp");
                        }
                    } else if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onError(errorCode, message);
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public final void onVideoDownloadFailed() {
            }

            @Override
            public final void onVideoDownloadSuccess() {
            }

            @Override
            public final void onLpClosed() {
            }
        });
    }

    /**
     * Sets ecpm to cpm times 100 truncated to an int, so "8.5" gives "850" and "8.567" gives
     * "856". A null info or an unparsable cpm throws and is swallowed, keeping the previous ecpm.
     */
    private static void updateEcpm(AdInfo2 waterfallAdInfo) {
        try {
            ecpm = "" + (int) (Double.parseDouble(waterfallAdInfo.cpm) * 100.0d);
        } catch (Exception ignored) {
        }
    }
}
