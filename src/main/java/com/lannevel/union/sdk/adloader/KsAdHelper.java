/*
 * Bridges the union ad layer to the KS ad SDK. It initializes the SDK, loads feed, interstitial,
 * splash, draw, full-screen, template-feed and reward ads, and passes bidding win and loss prices
 * to KS ad objects. Each loader builds a KsScene from a UnionAdSlot, calls KsAdSDK's load manager,
 * wraps returned ads in an AdInfo2 plus an Impl object and reports through AdReporter. Failures go
 * to the caller's listener or to a waterfall object (AdCallback or AdInfo.adData), whose
 * loadAd("ks") moves on to the next source. Most loaders refuse to run until init's success
 * callback has set initialized.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.AppListUtil;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.cache.BiddingReporter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;
import com.lannevel.union.sdk.waterfall.AdCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Holds only static members, so the three static fields below are shared by every caller in the
 * process.
 */
public final class KsAdHelper {
    /**
     * Becomes true only inside the init success callback and is never cleared in this class.
     * Loaders check it and fail with 60006 while it is false. It is package-private, so other code
     * in this package can also read or set it.
     */
    static boolean initialized;
    /**
     * App id passed to the last KsAdSDK.init call. It is stored right after init and start return,
     * before the SDK has reported success or failure. init compares against it to re-initialize
     * when a different id arrives, and loadRewardAd passes it to ExtraParamsUtils.
     */
    private static String lastAppId;
    /**
     * Maps an app package name to an AdInfo2 and is created lazily by addInstallListener. A later
     * put for the same package replaces the earlier value.
     */
    public static WeakHashMap<String, AdInfo2> installListeners;

    /**
     * Returns the screen width in dp plus 0.5, so the (int) casts at the callers round to the
     * nearest dp instead of truncating. Example: 1080 px at density 2.75 gives 392.73 + 0.5 =
     * 393.23, which is cast to 393. A null context yields 640, and a non-positive density is
     * treated as 1 so the division never uses zero or a negative value.
     */
    private static float screenWidthDp(Context ctx) {
        float density;
        if (ctx == null) {
            return 640.0f;
        }
        density = ctx.getResources().getDisplayMetrics().density;
        if (density <= 0.0f) {
            density = 1.0f;
        }
        return (((float) ctx.getResources().getDisplayMetrics().widthPixels) / density) + 0.5f;
    }

    /**
     * Tells a KS ad (selfAd) that it won by calling setBidEcpm with its own ecpm and a second
     * price taken from the competitor (oppoAd), then reports the comparison as third_bidding_win.
     * Prices go to KS as the cpm string times 100, the inverse of the getECPM()/100 applied when
     * loading. Only the reward branch accepts a missing or mismatched competitor; the other
     * formats need both ads to be of the same type, or nothing happens.
     */
    public static void sendWinNotification(long slotId, Object selfAd, Object oppoAd) {
        try {
            if (selfAd instanceof UnionRewardVideoAd) {
                // An ad without AdInfo is skipped silently, since no price can be read from it.
                if (!(selfAd == null || ((UnionRewardVideoAd) selfAd).getAdInfo() == null)) {
                    double bidEcpm;
                    // Without a competing reward ad, the second price falls back to the slot's
                    // average cpm from the ADX manager. For example, an average of 6.5 becomes
                    // 650.
                    if (oppoAd == null || !(oppoAd instanceof UnionRewardVideoAd)) {
                        bidEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    } else {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) oppoAd).getAdInfo().slotId);
                        String ecpm;
                        // A competitor cpm of exactly "1" is replaced by the lowest cpm known for
                        // the competitor's slot, so a lowestCpm of 8 sends 800. Any other string
                        // such as "12.5" is used as is, giving 1250. A non-numeric string throws
                        // NumberFormatException, which the catch below handles.
                        if ("1".equals(((UnionRewardVideoAd) oppoAd).getAdInfo().cpm)) {
                            ecpm = String.valueOf(lowestCpm);
                        } else {
                            ecpm = ((UnionRewardVideoAd) oppoAd).getAdInfo().cpm;
                        }
                        bidEcpm = Double.parseDouble(ecpm) * 100.0;
                        // When BiddingReporter returns a non-empty source, its report cpm replaces
                        // the second price and is written back onto the competitor's AdInfo as
                        // reportCpm and reportSource. For example, a report cpm of 15.0 sends 1500
                        // and stores "15.0".
                        BiddingReportData reportData = BiddingReporter.buildWinReport("ks", (UnionRewardVideoAd) selfAd, (UnionRewardVideoAd) oppoAd);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            bidEcpm = reportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) oppoAd).getAdInfo().reportCpm = "" + (bidEcpm / 100.0);
                            ((UnionRewardVideoAd) oppoAd).getAdInfo().reportSource = reportData.getSource();
                        }
                    }
                    // The log shows the winner's own ecpm. The next call casts to
                    // RewardVideoAdImpl, so any other UnionRewardVideoAd implementation ends in a
                    // ClassCastException that the catch reports.
                    BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=" + ((UnionRewardVideoAd) selfAd).getAdInfo().ecpm, true);
                    ((RewardVideoAdImpl) selfAd).ksAd.setBidEcpm(((UnionRewardVideoAd) selfAd).getAdInfo().ecpm, (long) bidEcpm);
                    AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionRewardVideoAd) selfAd).getAdInfo(), oppoAd, "third_bidding_win");
                }
            } else if ((selfAd instanceof UnionSplashAd) && (oppoAd instanceof UnionSplashAd)) {
                if (!(selfAd == null || ((UnionSplashAd) selfAd).getAdInfo() == null)) {
                    // The splash second price is the competitor's cpm times 100, truncated to
                    // long: "3.456" gives 345.6, which is sent as 345.
                    long bidEcpm = (long) (Double.parseDouble(((UnionSplashAd) oppoAd).getAdInfo().cpm) * 100.0d);
                    BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=" + String.valueOf(bidEcpm), true);
                    ((UnionSplashAd) selfAd).getKsSplashAd().setBidEcpm(((UnionSplashAd) selfAd).getAdInfo().ecpm, bidEcpm);
                    AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionSplashAd) selfAd).getAdInfo(), oppoAd, "third_bidding_win");
                }
            } else if ((selfAd instanceof UnionInteractionAd) && (oppoAd instanceof UnionInteractionAd)) {
                if (!(selfAd == null || ((UnionInteractionAd) selfAd).getAdInfo() == null)) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=" + ((UnionInteractionAd) selfAd).getAdInfo().ecpm, true);
                    // Same pricing as the splash branch, applied to the interstitial KS ad held by
                    // the wrapper.
                    long bidEcpm = (long) (Double.parseDouble(((UnionInteractionAd) oppoAd).getAdInfo().cpm) * 100.0d);
                    ((UnionInteractionAd) selfAd).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) selfAd).getAdInfo().ecpm, bidEcpm);
                    AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionInteractionAd) selfAd).getAdInfo(), oppoAd, "third_bidding_win");
                }
            } else if ((selfAd instanceof UnionFeedAd) && (oppoAd instanceof UnionFeedAd)) {
                if (!(selfAd == null || ((UnionFeedAd) selfAd).getAdInfo() == null)) {
                    BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=" + ((UnionFeedAd) selfAd).getAdInfo().ecpm, true);
                    // Feed ads convert the competitor's cpm the same way, so "2.1" becomes 210.
                    long bidEcpm = (long) (Double.parseDouble(((UnionFeedAd) oppoAd).getAdInfo().cpm) * 100.0d);
                    ((UnionFeedAd) selfAd).getKsFeedAd().setBidEcpm(((UnionFeedAd) selfAd).getAdInfo().ecpm, bidEcpm);
                    AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionFeedAd) selfAd).getAdInfo(), oppoAd, "third_bidding_win");
                }
            } else if ((selfAd instanceof UnionFullScreenVideoAd) && (oppoAd instanceof UnionFullScreenVideoAd)) {
                if (!(selfAd == null || ((UnionFullScreenVideoAd) selfAd).getAdInfo() == null)) {
                    BLogger.d("UAD_FULL_LOG", "ks full sendWinNotification setBidEcpm=" + ((UnionFullScreenVideoAd) selfAd).getAdInfo().ecpm, true);
                    // The full-screen price starts from AdCacheUtils' highest cpm across slots and
                    // is then replaced by the competitor's cpm. If the result is zero or negative,
                    // it falls back to the slot average times 100.
                    long bidEcpm = (long) AdCacheUtils.getMaxCpmAcrossSlots();
                    if (oppoAd != null) {
                        bidEcpm = (long) (Double.parseDouble(((UnionFullScreenVideoAd) oppoAd).getAdInfo().cpm) * 100.0d);
                    }
                    if (bidEcpm <= 0) {
                        bidEcpm = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d);
                    }
                    // FullScreenVideoAdImpl may wrap a KS full-screen ad, a feed ad (from
                    // loadTemplateFeedAd) or a splash ad (from loadFullScreenVideoAd2). The first
                    // non-null one receives the price; if all are null, only the report below is
                    // sent.
                    if (((FullScreenVideoAdImpl) selfAd).ksFullScreenAd != null) {
                        ((FullScreenVideoAdImpl) selfAd).ksFullScreenAd.setBidEcpm(((UnionFullScreenVideoAd) selfAd).getAdInfo().ecpm, bidEcpm);
                    } else if (((FullScreenVideoAdImpl) selfAd).ksFeedAd != null) {
                        ((FullScreenVideoAdImpl) selfAd).ksFeedAd.setBidEcpm(((UnionFullScreenVideoAd) selfAd).getAdInfo().ecpm, bidEcpm);
                    } else if (((FullScreenVideoAdImpl) selfAd).ksSplashAd != null) {
                        ((FullScreenVideoAdImpl) selfAd).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) selfAd).getAdInfo().ecpm, bidEcpm);
                    }
                    AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionFullScreenVideoAd) selfAd).getAdInfo(), oppoAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Any failure inside a branch, such as an unparsable cpm, a null AdInfo on the
            // competitor or a wrong cast, skips the rest of that branch and is reported as a
            // bidding error for this slot.
            AdReporter.reportThirdBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Initializes and starts the KS SDK. It runs when a non-empty app id arrives before init has
     * succeeded, or when an earlier app id was recorded and differs from this one. Because
     * initialized flips only in the asynchronous success callback, a repeat call with the same id
     * before that callback passes the first test again.
     */
    public static void init(final Context mContext, String appid, boolean debug) {
        try {
            if ((!TextUtils.isEmpty(appid) && !initialized) || (!TextUtils.isEmpty(lastAppId) && !lastAppId.equals(appid))) {
                // The controller denies the SDK its own access to location, MAC, network state,
                // installed packages, phone state and OAID. The getters below instead hand it
                // values already held by GlobalConfig and AppListUtil. The app name is set to the
                // package name, and the SDK's notifications are enabled.
                KsAdSDK.init(mContext, new SdkConfig.Builder().appId(appid).appName(mContext.getPackageName()).showNotification(true).customController(new KsCustomController() {
                    @Override
                    public boolean canReadLocation() {
                        return false;
                    }

                    @Override
                    public boolean canUseMacAddress() {
                        return false;
                    }

                    @Override
                    public boolean canUseNetworkState() {
                        return false;
                    }

                    @Override
                    public boolean canReadInstalledPackages() {
                        return false;
                    }

                    @Override
                    public boolean canUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean canUseOaid() {
                        return false;
                    }

                    @Override
                    public List<String> getInstalledPackages() {
                        // The package list comes from AppListUtil for the context passed to init,
                        // which this anonymous class captures.
                        return AppListUtil.getInstance().getInstalledPackages(mContext);
                    }

                    @Override
                    public String getImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public String getOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }
                }).setStartCallback(new KsInitCallback() {
                    @Override
                    public void onSuccess() {
                        // This is the only place initialized becomes true. It stays true
                        // afterwards, even if init later runs again for a new app id.
                        KsAdHelper.initialized = true;
                        AdReporter.reportAdInit("ks", 1, "");
                        BLogger.d("UAD_LOG", "快手SDK初始化成功", true);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure initialized stays false, so later loads keep failing fast
                        // with 60006. The SDK's code and message are forwarded to the init report.
                        AdReporter.reportAdInit("ks", errorCode, errorMsg);
                        BLogger.e("UAD_LOG", "快手SDK初始化失败" + errorCode + "：" + errorMsg, true);
                    }
                }).debug(debug).build());
                // start is called right after init, without waiting for the init callback.
                KsAdSDK.start();
                // Recorded whatever the callback outcome, so a later call with a different id
                // triggers a fresh init.
                lastAppId = appid;
            }
        } catch (Exception e) {
            // Exceptions from init or start are reported with code 0, and with an empty message
            // when the exception carries none.
            AdReporter.reportAdInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "快手SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * Loads template feed ads for slot and delivers them to listener as a list. On an error or an
     * empty result, a callback that has not yet been requested gets loadAd("ks") so the waterfall
     * tries the next source; otherwise listener receives the error. isBuff suppresses only the
     * slot-error report on SDK failures.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdCallback callback, final String adId, final boolean isBuff) {
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS信息流广告错误");
            }
            // The error report uses slot id 0 for a null slot. It sends code 60001 when the SDK is
            // initialized (so the slot was null) and 60006 when it is not.
            AdReporter.reportAdError(slot != null ? slot.getSlotId() : 0, "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求KS信息流广告错误 60006", true);
            return;
        }
        KsScene ksScene;
        float expressViewWidth;
        // An express width of 0 means the full screen width in dp is used.
        if (slot.getExpressViewWidth() == 0.0f) {
            expressViewWidth = screenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = slot.getExpressViewWidth();
        }
        // Sizes are converted from dp to pixels for KsScene, and the float dp values are truncated
        // to int first.
        int width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewWidth);
        int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) slot.getExpressViewHeight());
        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth + " width=" + width + " height=" + height);
        // A unit id that is not a number leaves 0, and the request is still sent with that id.
        long unitId = 0;
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception ignored) {
        }
        // adNum asks KS for as many ads as the slot's ad count, and each ad returned becomes a
        // separate FeedAdImpl below.
        ksScene = new KsScene.Builder(unitId).width(width).height(height).adNum(slot.getAdCount()).build();
        AdReporter.reportRealSlot(slot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(ksScene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("ks");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                // An empty result is routed like an error, but it is reported as an ad error with
                // code 60008 even for buffer loads.
                if (list == null || list.size() == 0) {
                    if (callback == null || callback.isRequested()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }
                    } else {
                        callback.loadAd("ks");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> list2 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // Each KS ad gets its own AdInfo2 carrying the slot's app, web, template, size
                    // and waterfall fields, so each wrapper can be shown and reported on its own.
                    AdInfo2 info = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    info.adId = adId;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        // With wf_switch "2", the price comes from the ad itself: getECPM() is
                        // divided by 100 and formatted with two decimals, so 1234 becomes "12.34".
                        // String.format uses the default locale, so a comma decimal separator is
                        // turned back into a dot. Otherwise the slot's configured cpm is used.
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm = list.get(i).getECPM();
                            info.cpm = String.format("%.2f", list.get(i).getECPM() / 100.0f).replace(",", ".");
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        // A failure here leaves cpm unset, but the ad is still wrapped and
                        // reported.
                        BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                    }
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.rtyCn = slot.getRty_cn();
                    FeedAdImpl feedAd = new FeedAdImpl(list.get(i), info, isBuff, slot);
                    // Ads are collected only when there is a listener to receive them, yet a fill
                    // is reported for every ad either way.
                    if (listener != null) {
                        list2.add(feedAd);
                    }
                    AdReporter.reportAdFill(info);
                    BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(list2);
                }
            }
        });
    }

    /**
     * Loads one template interstitial ad. Errors and empty results go to callback.loadAd("ks")
     * when callback exists and has not been requested, and otherwise to listener. An SDK error is
     * reported as a slot error whatever isBuff is.
     */
    public static void loadInterstitialAd2(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdCallback callback, final String id, final boolean isBuff) {
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());
        long adslotId = 0;
        try {
            adslotId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // adNum is fixed at 1 regardless of the slot's ad count.
        KsScene scene = new KsScene.Builder(adslotId).adNum(1).build();
        AdReporter.reportRealSlot(slot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    if (!callback.isRequested()) {
                        callback.loadAd("ks");
                    } else if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                AdReporter.reportSlotError(slot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 " + code + " : " + msg);
            }

            // The intermediate request count from KS is ignored.
            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list == null || list.size() == 0) {
                    if (callback != null) {
                        if (!callback.isRequested()) {
                            callback.loadAd("ks");
                        } else if (listener != null) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }
                    } else if (listener != null) {
                        listener.onError(-1, "请求KS模版插屏广告无返回数据");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> list2 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo2 info = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    info.adId = id;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm = list.get(i).getECPM();
                            info.cpm = String.format("%.2f", list.get(i).getECPM() / 100.0f).replace(",", ".");
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.rtyCn = slot.getRty_cn();
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    // Response time is the time elapsed since the slot started fetching. It is
                    // sent with the fill report and then reset to 0, so later reports from this
                    // AdInfo2 carry 0.
                    info.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    InteractionAdImpl ad = new InteractionAdImpl(list.get(i), info, isBuff, slot);
                    if (listener != null) {
                        list2.add(ad);
                    }
                    AdReporter.reportAdFill(info);
                    info.respTime = 0;
                    // Non-buffer loads are reported as shown right after the fill; buffered loads
                    // skip the show report here.
                    if (!isBuff) {
                        AdReporter.reportAdShow(info);
                    }
                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 " + ad.toString());
                }
                if (listener != null) {
                    listener.onLoad(list2);
                }
            }
        });
    }

    /**
     * Loads one splash ad using a clone of slot. A null slot makes clone throw; that exception is
     * swallowed, finalSlot stays null and the request takes the not-initialized error path.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdCallback callback, final String id, final boolean isBuff) {
        UnionAdSlot finalSlot = null;
        try {
            finalSlot = slot.clone();
        } catch (Exception e) {
        }
        long adslotId = 0;
        if (finalSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            AdReporter.reportAdError(finalSlot != null ? finalSlot.getSlotId() : 0, "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误60006", true);
            return;
        }
        AdReporter.reportRealSlot(finalSlot, "ks");
        try {
            adslotId = Long.parseLong(finalSlot.getUnitId());
        } catch (Exception e2) {
        }
        final KsScene scene = new KsScene.Builder(adslotId).build();
        // If KS's load manager is unavailable, the error goes straight to listener, which must be
        // non-null here, and the waterfall callback is not consulted.
        if (KsAdSDK.getLoadManager() == null) {
            listener.onError(60007, "ks sdk not init");
            return;
        }
        BLogger.d("UAD_LOG", "请求KS开屏广告：" + scene.getPosId());
        // Final copy of the clone, used by the anonymous listener below.
        final UnionAdSlot unionAdSlot = finalSlot;
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Non-buffer requests report the SDK failure first. After that, a waterfall
                // callback that has not been requested takes precedence over listener.
                if (!isBuff) {
                    AdReporter.reportSlotError(unionAdSlot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS开屏广告失败 " + code + " : " + msg, true);
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("ks");
                    return;
                }
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                if (ksSplashScreenAd == null) {
                    if (!isBuff) {
                        AdReporter.reportAdError(unionAdSlot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据", true);
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("ks");
                        return;
                    }
                    if (listener != null) {
                        listener.onError(-1, "请求KS开屏广告无返回数据");
                    }
                    return;
                }
                // The splash ad is wrapped in SplashAdImpl, with its price set as for feed ads:
                // slots with wf_switch "2" take getECPM()/100, and others take the slot cpm.
                AdInfo2 info = AdInfo2.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ksSplashScreenAd);
                info.adId = id;
                info.appInfo = unionAdSlot.getAppInfo();
                info.webInfo = unionAdSlot.getWebInfo();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        info.ecpm = ksSplashScreenAd.getECPM();
                        info.cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100.0f).replace(",", ".");
                    } else {
                        info.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSort = unionAdSlot.getWf_sort();
                info.wfSwitch = unionAdSlot.getWf_switch();
                info.unitId = unionAdSlot.getUnitId();
                info.validTime = unionAdSlot.getValid_time();
                info.respTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                UnionSplashAd ad = new SplashAdImpl(ksSplashScreenAd, info);
                AdReporter.reportAdFill(info);
                info.respTime = 0;
                if (listener != null) {
                    listener.onLoad(ad);
                }
                if ("2".equals(info.wfSwitch)) {
                    BLogger.d("UAD_LOG", "请求KS bidding开屏广告成功 cpm=" + ad.getAdInfo().cpm);
                } else {
                    BLogger.d("UAD_LOG", "请求KS开屏广告成功 cpm=" + ad.getAdInfo().cpm);
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
            }
        });
    }

    /**
     * Loads KS draw ads into UnionDrawVideoAd wrappers; here callback precedes listener in the
     * parameter list. A unit id that fails to parse leaves -1, whereas the other loaders leave 0.
     */
    public static void loadDrawAd2(final UnionAdSlot slot, final AdCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String id, final boolean isBuff) {
        long drawId = -1;
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS视频流广告错误");
            }
            if (!isBuff) {
                AdReporter.reportAdError(slot != null ? slot.getSlotId() : 0, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 60006", true);
            return;
        }
        AdReporter.reportRealSlot(slot, "ks");
        BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = " + slot.getAdCount() + " unitId = " + slot.getUnitId());
        try {
            drawId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // Requests the slot's ad count, and each returned ad becomes one DrawVideoAdImpl.
        KsScene scene = new KsScene.Builder(drawId).adNum(slot.getAdCount()).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("ks");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                // Empty results follow the same routing as the interstitial loader, and buffer
                // loads skip the 60008 report.
                if (list == null || list.isEmpty()) {
                    if (callback != null) {
                        if (!callback.isRequested()) {
                            callback.loadAd("ks");
                        } else if (listener != null) {
                            listener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }
                    } else if (listener != null) {
                        listener.onError(-1, "请求KS视频流模版广告无返回数据");
                    }
                    if (!isBuff) {
                        AdReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> list2 = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AdInfo2 info = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    info.adId = id;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    info.screenType = slot.getScreenType();
                    info.template = slot.getTemplate();
                    info.expressViewWidth = slot.getExpressViewWidth();
                    info.expressViewHeight = slot.getExpressViewHeight();
                    // Draw ads always take the slot's configured cpm; no ecpm is read from KS
                    // here.
                    info.cpm = slot.getCpm();
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.validTime = slot.getValid_time();
                    info.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    // Unlike the feed loader, every draw ad is added to the list even without a
                    // listener, and the slot's scene is passed to the wrapper.
                    DrawVideoAdImpl drawAd = new DrawVideoAdImpl(list.get(i), info, slot.getScene(), slot);
                    list2.add(drawAd);
                    AdReporter.reportAdFill(info);
                    info.respTime = 0;
                    BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 " + drawAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(list2);
                }
            }
        });
    }

    /**
     * Loads a KS splash ad and wraps it as a FullScreenVideoAdImpl, with ksSplashAd set and adFlag
     * "1", so it can fill a full-screen request. adInfo supplies two outputs: adData, which can
     * pass the request on (loadAd) or take a bidding result (onAdData), and fullScreenListener.
     * adInfo.bidding decides both which reports are sent and which output receives the ad.
     */
    public static void loadFullScreenVideoAd2(final UnionAdSlot slot, final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (adInfo.fullScreenListener != null) {
                adInfo.fullScreenListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            AdReporter.reportAdError(slot != null ? slot.getSlotId() : 0, "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_SPLASH_LOG", "请求KS全屏开屏广告错误60006", true);
            return;
        }
        AdReporter.reportRealSlot(slot, "ks");
        long adSlotId = 0;
        try {
            adSlotId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        final KsScene scene = new KsScene.Builder(adSlotId).build();
        // A missing load manager calls fullScreenListener directly, so that listener must be set
        // in this case.
        if (KsAdSDK.getLoadManager() == null) {
            adInfo.fullScreenListener.onError(60007, "ks sdk not init");
            return;
        }
        // Slot id and unit id prefix that identifies this request in every splash log line below.
        final String logFlag = "" + slot.getSlotId() + " unitId:" + slot.getUnitId();
        BLogger.d("UAD_SPLASH_LOG", logFlag + "请求KS开屏广告：" + scene.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_SPLASH_LOG", logFlag + "ks onError");
                // Bidding requests skip the slot-error and ad-error reports here.
                if (!adInfo.bidding) {
                    AdReporter.reportSlotError(slot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_SPLASH_LOG", logFlag + "请求KS开屏广告失败 " + code + " : " + msg, true);
                // If adData exists and has not yet been asked, the request moves to the next
                // source and the listener is not told.
                if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                    adInfo.adData.loadAd("ks");
                    return;
                }
                if (adInfo.fullScreenListener != null) {
                    adInfo.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onRequestResult(int adNumber) {
                BLogger.e("UAD_SPLASH_LOG", logFlag + "ks onRequestResult:" + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                BLogger.e("UAD_SPLASH_LOG", logFlag + "ks onSplashScreenAdLoad");
                if (ksSplashScreenAd == null) {
                    if (!adInfo.bidding) {
                        AdReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_SPLASH_LOG", logFlag + "请求KS开屏广告无返回数据", true);
                    if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                        adInfo.adData.loadAd("ks");
                        return;
                    }
                    if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onError(-1, "请求KS开屏广告无返回数据");
                    }
                    return;
                }
                AdInfo2 info = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
                info.adId = adInfo.adId;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = ksSplashScreenAd.getECPM();
                        info.cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100.0f).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", logFlag + "setCpm error:" + e.getMessage());
                }
                info.wfSort = slot.getWf_sort();
                info.wfSwitch = slot.getWf_switch();
                info.adFlag = "1";
                info.unitId = slot.getUnitId();
                info.validTime = slot.getValid_time();
                // The full-screen wrapper is built with only the info and source name; the KS
                // splash ad is attached afterwards through its ksSplashAd field.
                info.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                FullScreenVideoAdImpl ad = new FullScreenVideoAdImpl(info, "ks");
                ad.ksSplashAd = ksSplashScreenAd;
                AdReporter.reportAdFill(info);
                info.respTime = 0;
                if (!adInfo.bidding) {
                    AdReporter.reportAdShow(info);
                }
                if ("2".equals(info.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", logFlag + "请求KS bidding开屏广告成功 cpm=" + ad.getAdInfo().cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", logFlag + "请求KS开屏广告成功 cpm=" + ad.getAdInfo().cpm);
                }
                // A bidding request with adData hands the ad to adData.onAdData; otherwise
                // fullScreenListener gets it directly.
                if (adInfo.adData == null || !adInfo.bidding) {
                    if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onLoad(ad);
                    }
                } else {
                    adInfo.adData.onAdData(ad);
                }
            }
        });
    }

    /**
     * Registers info under packageName. Empty names and null info are ignored, and a later call
     * for the same package replaces the earlier entry.
     */
    public static void addInstallListener(String packageName, AdInfo2 id) {
        if (!TextUtils.isEmpty(packageName) && id != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进KS安装监听队列 " + packageName);
            installListeners.put(packageName, id);
        }
    }

    /**
     * Requests a KS full-screen video ad (loadFullScreenVideoAd) and wraps the first result in
     * FullScreenVideoAdImpl. A null adInfo makes the call do nothing at all.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdInfo adInfo) {
        if (adInfo != null) {
            if (slot == null || !initialized) {
                if (adInfo.fullScreenListener != null) {
                    adInfo.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
                }
                if (!adInfo.bidding) {
                    AdReporter.reportAdError(slot != null ? slot.getSlotId() : 0, "ks", initialized ? 60001 : 60006, "");
                }
                BLogger.e("UAD_LOG", "请求KS全屏视频广告错误60006", true);
                return;
            }
            long unitId = 0;
            // The slot's ad count is overwritten with 1, and the caller's slot object keeps that
            // value after this call.
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求KS全屏视频广告 adCount = " + slot.getAdCount(), !adInfo.bidding);
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }
            KsScene ksScene = new KsScene.Builder(unitId).build();
            // Uses queueSlotForReport with the bidding flag, where the feed, interstitial, splash
            // and draw loaders call reportRealSlot.
            AdReporter.queueSlotForReport(slot, "ks", adInfo.bidding);
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(ksScene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    if (!adInfo.bidding) {
                        AdReporter.reportSlotError(slot, "ks", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告失败 " + code + " : " + msg, !adInfo.bidding);
                    // Errors reach fullScreenListener only when there is no adData. With adData,
                    // loadAd("ks") runs only if canHandleError returns false, whether or not
                    // adData was already requested.
                    if (adInfo.adData == null) {
                        if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onError(code, msg);
                        }
                    } else if (!adInfo.adData.canHandleError(code, msg)) {
                        adInfo.adData.loadAd("ks");
                    }
                }

                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {
                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        // The empty case checks isRequested instead, the same rule the splash
                        // loaders use.
                        if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                            adInfo.adData.loadAd("ks");
                        } else if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                        if (!adInfo.bidding) {
                            AdReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "请求KS全屏视频广告无返回数据", !adInfo.bidding);
                        return;
                    }
                    // Only the first ad is used, even if KS returns several.
                    AdInfo2 info = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                    info.adOnlineStatus = slot.getAd_online_staus();
                    info.adId = adInfo.adId;
                    info.appInfo = slot.getAppInfo();
                    info.webInfo = slot.getWebInfo();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            info.ecpm = list.get(0).getECPM();
                            info.cpm = String.format("%.2f", list.get(0).getECPM() / 100.0f).replace(",", ".");
                        } else {
                            info.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    info.validTime = slot.getValid_time();
                    info.wfSwitch = slot.getWf_switch();
                    info.wfSort = slot.getWf_sort();
                    info.adFlag = "1";
                    info.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    info.reqCount = slot.getReq_count();
                    info.rtyCn = slot.getRty_cn();
                    info.isForce = slot.isIs_force();
                    // In bidding, an ad that AdSelector finds already cached for this slot is not
                    // wrapped again. The duplicate fill is reported, and unless adData handles the
                    // error itself, the request moves on with loadAd("ks").
                    boolean isSame = AdSelector.hasCachedFullScreenAd(slot.getSlotId(), list.get(0));
                    if (adInfo.bidding && isSame) {
                        BLogger.d("UAD_LOG", "请求KS全屏视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportAdFillSame(info);
                        if (adInfo.adData == null || adInfo.adData.canHandleError(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                            return;
                        }
                        adInfo.adData.loadAd("ks");
                        return;
                    }
                    FullScreenVideoAdImpl ad = new FullScreenVideoAdImpl(list.get(0), info);
                    AdReporter.reportAdFill(info);
                    info.respTime = 0;
                    if (!adInfo.bidding) {
                        AdReporter.reportAdShow(info);
                    }
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告成功", !adInfo.bidding);
                    // Non-bidding loads, or loads without adData, go to fullScreenListener;
                    // bidding loads with adData go to onAdData.
                    if (adInfo.adData == null || !adInfo.bidding) {
                        if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onLoad(ad);
                            return;
                        }
                        return;
                    }
                    adInfo.adData.onAdData(ad);
                }
            });
        }
    }

    /**
     * Loads a KS template feed ad and wraps the first result as a FullScreenVideoAdImpl, so a feed
     * ad can fill a full-screen request. The width is computed as in loadFeedAd, but only the
     * width is passed to KsScene.
     */
    public static void loadTemplateFeedAd(final UnionAdSlot slot, final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (adInfo.fullScreenListener != null) {
                adInfo.fullScreenListener.onError(60006, "请求KS全屏信息流广告错误");
            }
            if (!adInfo.bidding) {
                AdReporter.reportAdError(slot != null ? slot.getSlotId() : 0, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "KSFull 请求KS全屏信息流广告错误60006 isBuff:" + adInfo.bidding, true);
            return;
        }
        KsScene ksScene;
        float expressViewWidth;
        if (slot.getExpressViewWidth() == 0.0f) {
            expressViewWidth = screenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = slot.getExpressViewWidth();
        }
        int width = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) expressViewWidth);
        int height = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) slot.getExpressViewHeight());
        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth + " width=" + width + " height=" + height);
        long unitId = 0;
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception ignored) {
        }
        ksScene = new KsScene.Builder(unitId).width(width).adNum(slot.getAdCount()).build();
        AdReporter.queueSlotForReport(slot, "ks", adInfo.bidding);
        KsAdSDK.getLoadManager().loadConfigFeedAd(ksScene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onFeedAdLoad(List<KsFeedAd> list) {
                // Empty results are reported as ad errors even for bidding requests, unlike the
                // SDK-error path below.
                if (list == null || list.size() == 0) {
                    if (adInfo.adData == null) {
                        if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
                        }
                    } else if (!adInfo.adData.canHandleError(-1, "请求KS模板信息流广告无返回数据")) {
                        adInfo.adData.loadAd("ks");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS模板信息流广告无返回数据");
                    return;
                }
                AdInfo2 info = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                info.adId = adInfo.adId;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                info.template = slot.getTemplate();
                info.expressViewWidth = slot.getExpressViewWidth();
                info.expressViewHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = list.get(0).getECPM();
                        info.cpm = String.format("%.2f", list.get(0).getECPM() / 100.0f).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:" + e.getMessage());
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                info.rtyCn = slot.getRty_cn();
                FullScreenVideoAdImpl feedAd = new FullScreenVideoAdImpl(list.get(0), info);
                AdReporter.reportAdFill(info);
                info.respTime = 0;
                if (!adInfo.bidding) {
                    AdReporter.reportAdShow(info);
                }
                BLogger.d("UAD_FEED_LOG", "请求KS信息流视频广告成功:" + info.cpm);
                // Same delivery rule as the other full-screen loaders: only a bidding request with
                // adData goes to onAdData.
                if (adInfo.adData == null || !adInfo.bidding) {
                    if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onLoad(feedAd);
                    }
                } else {
                    adInfo.adData.onAdData(feedAd);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Exceptions thrown while reporting or calling back are swallowed, so they do not
                // propagate out of the KS SDK callback.
                try {
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 " + code + " : " + msg);
                    if (!adInfo.bidding) {
                        AdReporter.reportSlotError(slot, "ks", 60007, code + ":" + msg);
                    }
                    if (adInfo.adData == null) {
                        if (adInfo.fullScreenListener != null) {
                            adInfo.fullScreenListener.onError(code, msg);
                        }
                    } else if (!adInfo.adData.canHandleError(code, msg)) {
                        adInfo.adData.loadAd("ks");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Tells a losing KS ad (oppoAd) the price that beat it, via reportAdExposureFailed(2, reason)
     * with winEcpm set; selfAd is the winner and may come from any source. The roles are the
     * reverse of sendWinNotification, where selfAd is the KS ad.
     */
    public static void sendLossNotification(long slotId, Object selfAd, Object oppoAd) {
        try {
            double cpm;
            AdInfo2 info;
            AdExposureFailedReason reason;
            // The reward branch is taken when either ad is a reward ad.
            if ((selfAd instanceof UnionRewardVideoAd) || (oppoAd instanceof UnionRewardVideoAd)) {
                if (selfAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) selfAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) selfAd).getAdInfo().slotId);
                    String ecpm;
                    // A winning cpm of "1" is replaced by the lowest cpm of the winner's slot, as
                    // in the win path, so a lowestCpm of 8 gives 800.
                    if ("1".equals(((UnionRewardVideoAd) selfAd).getAdInfo().cpm)) {
                        ecpm = String.valueOf(lowestCpm);
                    } else {
                        ecpm = ((UnionRewardVideoAd) selfAd).getAdInfo().cpm;
                    }
                    cpm = Double.parseDouble(ecpm) * 100.0d;
                    // The winner label is used only in the log. Source "gdt" maps to "ylh", "tt"
                    // stays "tt", and anything else, including null, is logged as "ks".
                    String platform = "tt";
                    if ("gdt".equals(((UnionRewardVideoAd) selfAd).getAdInfo().source)) {
                        platform = "ylh";
                    } else if (!"tt".equals(((UnionRewardVideoAd) selfAd).getAdInfo().source)) {
                        platform = "ks";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=" + cpm + " win_bidder=" + platform, true);
                    BiddingReportData reportData = BiddingReporter.buildLossReport("ks", (UnionRewardVideoAd) selfAd, (UnionRewardVideoAd) oppoAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        cpm = reportData.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) oppoAd).getAdInfo().reportCpm = "" + (cpm / 100.0d);
                        ((UnionRewardVideoAd) oppoAd).getAdInfo().reportSource = reportData.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=" + cpm + " win_bidder=" + platform, true);
                    }
                    reason = new AdExposureFailedReason();
                    // winEcpm is an int, so fractional prices are truncated: 1234.9 becomes 1234.
                    reason.winEcpm = (int) cpm;
                    ((RewardVideoAdImpl) oppoAd).ksAd.reportAdExposureFailed(2, reason);
                    AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionRewardVideoAd) selfAd).getAdInfo(), (UnionRewardVideoAd) oppoAd, "third_bidding_loss");
                } else if (!(selfAd instanceof UnionRewardVideoAd) && oppoAd != null) {
                    cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                    BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=" + cpm + " win_bidder=onLine", true);
                    reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) cpm;
                    ((RewardVideoAdImpl) oppoAd).ksAd.reportAdExposureFailed(2, reason);
                    AdReporter.reportThirdBiddingCompare("ks", slotId, null, oppoAd, "third_bidding_loss");
                }
            } else if ((selfAd instanceof UnionSplashAd) || (oppoAd instanceof UnionSplashAd)) {
                // For splash, interstitial and feed, the winner's cpm is read by casting selfAd to
                // the same type. If selfAd is null or of another type, the exception is caught and
                // reported as a bidding error.
                cpm = Double.parseDouble(((UnionSplashAd) selfAd).getAdInfo().cpm) * 100.0d;
                reason = new AdExposureFailedReason();
                reason.winEcpm = (int) cpm;
                ((UnionSplashAd) oppoAd).getKsSplashAd().reportAdExposureFailed(2, reason);
                AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionSplashAd) selfAd).getAdInfo(), (UnionSplashAd) oppoAd, "third_bidding_loss");
            } else if ((selfAd instanceof UnionInteractionAd) || (oppoAd instanceof UnionInteractionAd)) {
                cpm = Double.parseDouble(((UnionInteractionAd) selfAd).getAdInfo().cpm) * 100.0d;
                reason = new AdExposureFailedReason();
                reason.winEcpm = (int) cpm;
                ((UnionInteractionAd) oppoAd).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionInteractionAd) selfAd).getAdInfo(), oppoAd, "third_bidding_loss");
            } else if ((selfAd instanceof UnionFeedAd) || (oppoAd instanceof UnionFeedAd)) {
                cpm = Double.parseDouble(((UnionFeedAd) selfAd).getAdInfo().cpm) * 100.0d;
                reason = new AdExposureFailedReason();
                reason.winEcpm = (int) cpm;
                ((UnionFeedAd) oppoAd).getKsFeedAd().reportAdExposureFailed(2, reason);
                AdReporter.reportThirdBiddingCompare("ks", slotId, ((UnionFeedAd) selfAd).getAdInfo(), oppoAd, "third_bidding_loss");
            } else if ((selfAd instanceof UnionFullScreenVideoAd) || (oppoAd instanceof UnionFullScreenVideoAd)) {
                // The full-screen price is the larger of the slot average and the winner's cpm,
                // both times 100. For example, an average of 5.0 and a winner at "8.2" give 820.
                cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                info = null;
                if (!(selfAd == null || ((UnionFullScreenVideoAd) selfAd).getAdInfo() == null)) {
                    info = ((UnionFullScreenVideoAd) selfAd).getAdInfo();
                    if (cpm < Double.parseDouble(info.cpm) * 100.0d) {
                        cpm = Double.parseDouble(info.cpm) * 100.0d;
                    }
                }
                if (cpm <= 0.0d) {
                    cpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                }
                reason = new AdExposureFailedReason();
                reason.winEcpm = (int) cpm;
                if (((FullScreenVideoAdImpl) oppoAd).ksFullScreenAd != null) {
                    ((FullScreenVideoAdImpl) oppoAd).ksFullScreenAd.reportAdExposureFailed(2, reason);
                } else if (((FullScreenVideoAdImpl) oppoAd).ksFeedAd != null) {
                    ((FullScreenVideoAdImpl) oppoAd).ksFeedAd.reportAdExposureFailed(2, reason);
                } else if (((FullScreenVideoAdImpl) oppoAd).ksSplashAd != null) {
                    ((FullScreenVideoAdImpl) oppoAd).ksSplashAd.reportAdExposureFailed(2, reason);
                }
                // Without winner info, a new AdInfo2 carries the price back in cpm units, so 500
                // becomes "5.0" and the comparison report still has a cpm.
                if (info == null) {
                    info = new AdInfo2();
                    info.cpm = "" + (cpm / 100.0d);
                }
                AdReporter.reportThirdBiddingCompare("ks", slotId, info, oppoAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportThirdBiddingError("ks", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Loads one KS reward video ad. In bidding, a unit that already has a cached ad is not
     * requested again. The scene carries a user id and a JSON extra string, whose transUuid is
     * copied onto the result's AdInfo2.
     */
    public static void loadRewardAd(final UnionAdSlot slot, final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        long unitId = 0;
        if (slot == null || !initialized) {
            if (adInfo.rewardListener != null) {
                adInfo.rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            if (!adInfo.bidding) {
                AdReporter.reportAdError(slot != null ? slot.getSlotId() : 0, "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误60006", true);
            return;
        }
        // A cached ad for this unit already exists, so hand over to the next loader
        if (adInfo.bidding && AdCacheUtils.hasAdUnitCached(slot.getUnitId())) {
            // The request moves on only if adData does not handle the cached-unit error itself.
            if (adInfo.adData != null && !adInfo.adData.canHandleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                adInfo.adData.loadAd("ks");
            }
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = " + slot.getAdCount(), !adInfo.bidding);
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        // thirdUserId is the device id from GlobalConfig. extraData comes from ExtraParamsUtils
        // for the last app id and this slot, and after loading it is parsed as JSON to read
        // transUuid.
        Map<String, String> extraData = new HashMap<>();
        extraData.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        extraData.put("extraData", ExtraParamsUtils.getExtraParams(lastAppId, slot));
        final KsScene scene = new KsScene.Builder(unitId).rewardCallbackExtraData(extraData).build();
        AdReporter.queueSlotForReport(slot, "ks", adInfo.bidding);
        // If KS's load manager is missing, an adData that has not been requested gets the request
        // first; otherwise rewardListener receives 60007.
        if (KsAdSDK.getLoadManager() == null) {
            if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                adInfo.adData.loadAd("ks");
                return;
            }
            if (adInfo.rewardListener != null) {
                adInfo.rewardListener.onError(60007, "ks sdk not init");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (!adInfo.bidding) {
                    AdReporter.reportSlotError(slot, "ks", 60007, code + ":" + msg);
                }
                // A drop is reported for every SDK error, whether bidding or not.
                AdReporter.reportAdDrop(slot, "ks", code, msg);
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求KS激励视频广告失败 " + code + " : " + msg);
                if (adInfo.adData == null) {
                    if (adInfo.rewardListener != null) {
                        adInfo.rewardListener.onError(code, msg);
                    }
                } else if (!adInfo.adData.canHandleError(code, msg)) {
                    adInfo.adData.loadAd("ks");
                }
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                if (list == null || list.size() == 0) {
                    if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                        adInfo.adData.loadAd("ks");
                    } else if (adInfo.rewardListener != null) {
                        adInfo.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                    }
                    if (!adInfo.bidding) {
                        AdReporter.reportAdError(slot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                    return;
                }
                AdInfo2 info = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                // Reads back the extra string placed on the scene. If that string is not valid
                // JSON, the error is printed and transUuid is not assigned.
                if (scene != null && scene.getRewardCallbackExtraData() != null) {
                    try {
                        String extra = (String) scene.getRewardCallbackExtraData().get("extraData");
                        info.transUuid = new JSONObject(extra).optString("transUuid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                info.adOnlineStatus = slot.getAd_online_staus();
                info.adId = adInfo.adId;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpm = list.get(0).getECPM();
                        info.cpm = String.format("%.2f", list.get(0).getECPM() / 100.0f).replace(",", ".");
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                info.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                info.reqCount = slot.getReq_count();
                info.rtyCn = slot.getRty_cn();
                info.isForce = slot.isIs_force();
                // Same duplicate check as the full-screen loader, run against cached reward ads
                // for this slot.
                boolean isSame = AdSelector.hasCachedRewardAd(slot.getSlotId(), list.get(0));
                if (adInfo.bidding && isSame) {
                    BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(info);
                    if (adInfo.adData != null && !adInfo.adData.canHandleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        adInfo.adData.loadAd("ks");
                    }
                    return;
                }
                RewardVideoAdImpl ad = new RewardVideoAdImpl(list.get(0), info);
                AdReporter.reportAdFill(info);
                info.respTime = 0;
                if (!adInfo.bidding) {
                    AdReporter.reportAdShow(info);
                }
                BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                // Bidding results with adData go to onAdData and never to rewardListener; every
                // other successful load goes to the listener.
                if (adInfo.adData != null && adInfo.bidding) {
                    adInfo.adData.onAdData(ad);
                    return;
                }
                if (adInfo.rewardListener != null) {
                    adInfo.rewardListener.onLoad(ad);
                }
            }

            @Override
            public void onRewardVideoResult(List<KsRewardVideoAd> list) {
            }
        });
    }
}
