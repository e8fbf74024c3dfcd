/*
 * Connects the union ad layer to the GDT SDK. It starts the SDK, loads each ad format (splash,
 * banner, draw, feed, full-screen, interstitial and reward), wraps each SDK object in a union ad
 * implementation paired with an AdInfo2 record, and sends fill, impression, click and close events
 * through AdReporter. Most load methods follow one pattern: a null slot gives error 60001; an SDK
 * failure passes the request to the next source through AdCallback or adData with loadAd("gdt"),
 * or reaches the listener's onError; a success builds AdInfo2 with a cpm taken from the SDK ECPM
 * when wf_switch is "2" and from the slot otherwise. Static fields are shared by all calls:
 * lastShowTime times interstitial and reward shows, installListeners carries clicked download ads
 * until reportInstallEvent, and nativeUnifiedAd holds the latest native loader.
 * sendLossNotification3 and sendWinNotification3 send bidding outcomes back to the SDK objects
 * created here.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.security.Ak;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.BannerAdImpl;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoListener;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdCloseHandler;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.cache.BiddingReporter;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.waterfall.AdCallback;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class GdtAdHelper {
    /**
     * Start time of the current interstitial or reward show, set when the ad opens and read when
     * it closes to work out exposure length. It is one static value for every ad, so a show that
     * starts later overwrites the time of one still open.
     */
    private static long lastShowTime;
    /**
     * Becomes true only inside onStartSuccess. initSdk reads it to decide whether the SDK still
     * needs starting.
     */
    private static boolean sdkStarted;
    /**
     * App id of the last successful SDK start. initSdk compares it with the incoming id to decide
     * on a restart, and loadRewardVideoAd passes it into the server-side verification custom data.
     */
    private static String appId;
    /**
     * Created lazily by addInstallListener. Maps a download package name to the AdInfo2 of the ad
     * clicked for it. As a WeakHashMap, an entry can disappear once its key string has no strong
     * reference left.
     */
    private static WeakHashMap<String, AdInfo2> installListeners;
    /**
     * Replaced on every loadDrawVideoAd or loadFlowAd call, so it only ever refers to the most
     * recent native loader.
     */
    private static NativeUnifiedAD nativeUnifiedAd;
    /**
     * Bound to the main looper, so the delayed interstitial retry in showInterstitialAdDelayed
     * runs on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Applies the privacy settings on every call, then starts the SDK only when it has not started
     * yet or the app id has changed. The start is asynchronous, and its outcome is reported
     * through AdReporter.reportAdInit as 1 for success or 0 for failure.
     */
    public static void initSdk(Context context, String appId) {
        try {
            boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            // Permission is the inverse of the adx manager's forbid flag, so a single switch turns
            // every privacy item below on or off together.
            boolean hasPerm = !forbidPerm;
            GlobalSetting.setEnableCollectAppInstallStatus(hasPerm);
            // Each privacy key gets the same boolean. No key is set on its own.
            Map<String, Boolean> privacyMap = new HashMap<>();
            privacyMap.put("mac_address", hasPerm);
            privacyMap.put("android_id", hasPerm);
            privacyMap.put("device_id", hasPerm);
            privacyMap.put("hieib", hasPerm);
            privacyMap.put("cell_id", hasPerm);
            privacyMap.put("mipaddr", hasPerm);
            privacyMap.put("wipaddr", hasPerm);
            GlobalSetting.setAgreeReadPrivacyInfo(privacyMap);
            // The same map instance is passed as the conversion optimisation settings, so both
            // settings always agree.
            GlobalSetting.setConvOptimizeInfo(privacyMap);
            // By Java precedence this reads (new id non-empty and not started) OR (stored id
            // non-empty and different). Example: after a start with "a", a call with "b" restarts.
            // Before any start, a call with an empty id does nothing, because the stored id is
            // still null.
            if (!TextUtils.isEmpty(appId) && !sdkStarted || (!TextUtils.isEmpty(GdtAdHelper.appId) && !GdtAdHelper.appId.equals(appId))) {
                GDTAdSdk.initWithoutStart(context, appId);
                // start reports back through the listener. Because sdkStarted and appId change
                // only in onStartSuccess, a second initSdk call made before that callback also
                // passes the check and starts again.
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        // Recording the id only on success means a failed start leaves the old id
                        // in place, and the next call retries.
                        sdkStarted = true;
                        GdtAdHelper.appId = appId;
                        BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:" + forbidPerm, true);
                        AdReporter.reportAdInit("gdt", 1, "");
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        // A null exception message is sent as an empty string, so the init report
                        // always carries a non-null reason.
                        AdReporter.reportAdInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
                        BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
                    }
                });
            }
        } catch (Exception e) {
            // Covers failures thrown by the privacy setters or by initWithoutStart itself.
            // Asynchronous start failures arrive through onStartFailed instead.
            AdReporter.reportAdInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败", true);
            e.printStackTrace();
        }
    }

    /**
     * 加载gdt开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdCallback callback,
                                    final String transId, final long timeout, final boolean isBuff) {
        // Works on a clone of the slot. A null slot makes clone throw a NullPointerException,
        // which is swallowed here and leaves slot2 null, so that case takes the 60001 branch
        // below.
        UnionAdSlot slot2 = null;
        try {
            slot2 = slot.clone();
        } catch (Exception ignored) {
        }
        final UnionAdSlot finalSlot = slot2;
        if (finalSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT开屏广告错误");
            }
            // slot2 is always null on this path, so the reported slot id is 0.
            AdReporter.reportAdError(slot2 == null ? 0 : slot2.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 60001", true);
            return;
        }
        // Reported before the request is made, so a request is counted even if the SDK later
        // fails.
        AdReporter.reportRealSlot(slot2, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=" + finalSlot.getUnitId() + " timeout=" + timeout);
        final UnionSplashAd splashAd = new SplashAdImpl("gdt");
        // The SplashAD is built on the current non-ad activity with the clone's unit id. The long
        // timeout is narrowed to int for the SDK constructor.
        final SplashAD gdtSplashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), finalSlot.getUnitId(), new SplashADZoomOutListener() {
            // Per-request flag, so the download-start report and install registration happen only
            // on the first click of this splash.
            boolean isClick;
            long createTime = System.currentTimeMillis();

            @Override
            public void onNoAD(AdError adError) {
                // Buffered requests (isBuff) skip the slot error report. The fallback and listener
                // logic below still runs.
                if (!isBuff) {
                    AdReporter.reportSlotError(finalSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);
                // If a waterfall callback exists and has not yet made its own request, the failure
                // is passed to it via loadAd("gdt") and the listener is not told. Otherwise the
                // listener gets the SDK error code.
                if (callback != null && (callback.isRequested() == false)) {
                    callback.loadAd("gdt");
                    return;
                }
                if (listener != null) {
                    listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // getSplashAD reads the SDK object stored by setSplashAd before fetchAdOnly, so it
                // is already set when this callback fires.
                AdInfo2 adInfo = AdInfo2.createAdInfo(finalSlot.getSlotId(), finalSlot.getUnitId(), splashAd.getSplashAD());
                adInfo.adId = transId;
                try {
                    // wf_switch "2" means the price comes from the SDK. The ECPM is divided by 100
                    // and formatted to two decimals, so 1234 becomes "12.34". String.format uses
                    // the default locale, and the replace turns a locale comma such as "12,34"
                    // into "12.34".
                    if ("2".equals(finalSlot.getWf_switch())) {
                        adInfo.ecpm = splashAd.getSplashAD().getECPM();
                        adInfo.ecpmLevel = splashAd.getSplashAD().getECPMLevel();
                        String ecpm = String.format("%.2f", (float) splashAd.getSplashAD().getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        // Without bidding, the configured slot cpm string is used as it is.
                        adInfo.cpm = finalSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = finalSlot.getWf_sort();
                adInfo.wfSwitch = finalSlot.getWf_switch();
                adInfo.appInfo = finalSlot.getAppInfo();
                adInfo.webInfo = finalSlot.getWebInfo();
                adInfo.unitId = finalSlot.getUnitId();
                adInfo.validTime = finalSlot.getValid_time();
                // Response time is measured from the slot's fetch start to this callback. It is
                // sent with the fill report and then reset to 0 so later reports on the same info
                // do not repeat it.
                adInfo.respTime = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                splashAd.setAdInfo(adInfo);
                AdReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                if (listener != null) {
                    // The listener receives the wrapper, not the SDK object. Showing happens later
                    // through showSplashAdOrReport or showSplashAd.
                    listener.onLoad(splashAd);
                }
                BLogger.d("UAD_LOG", ("2".equals(adInfo.wfSwitch) ? "请求GDT bidding开屏广告成功 cpm=" : "请求GDT开屏广告成功 cpm=") + adInfo.cpm);
            }

            @Override
            public void onADPresent() {
                if (splashAd.getInteractionListener() != null) {
                    // The splash has no view of its own to pass, so the show callback gets null.
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                // The click is reported whether or not an interaction listener is attached.
                AdReporter.reportAdClick(splashAd.getAdInfo());
                //上报下载开始
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp && !isClick) {
                    // Runs only on the first click of a downloadable ad. The package is registered
                    // so that reportInstallEvent can later match its installation to this ad.
                    AdReporter.reportDownloadStart(splashAd.getAdInfo());
                    addInstallListener(splashAd.getAdInfo().downloadPkgName, splashAd.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADDismissed() {
                // Dismissal is reported as the countdown running out, whether the user skipped or
                // the timer ended.
                AdReporter.reportTimeOver(splashAd.getAdInfo());

                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onZoomOut() {
                BLogger.d("UAD_LOG", "onZoomOut");
                if (listener != null) {
                    // Passed straight to the caller. Nothing is reported for zoom-out.
                    listener.onZoomOut();
                }
            }

            @Override
            public void onZoomOutPlayFinish() {
            }

            @Override
            public boolean isSupportZoomOut() {
                // Zoom-out support is decided by the caller's listener. With no listener it is
                // always off.
                if (listener == null) {
                    return false;
                }
                return listener.isSupportZoomOut();
            }

            @Override
            public void onADExposure() {
                // Impressions are counted on SDK exposure, not on onADPresent, so a present
                // without exposure is not counted.
                AdReporter.reportAdImpress(splashAd.getAdInfo());
            }
        }, (int) timeout);
        // Stored before fetching, because onADLoaded reads the SDK object back through
        // splashAd.getSplashAD().
        splashAd.setSplashAd(gdtSplashAd);
        // fetchAdOnly loads without displaying. The caller later shows the ad through one of the
        // show methods below.
        gdtSplashAd.fetchAdOnly();
    }

    /**
     * Shows a fetched splash in the given container, or reports a no-show tied to the given
     * AdInfo2 when the SDK object is null. Unlike showSplashAd it does not check isValid, and it
     * uses showAd rather than showFullScreenAd.
     */
    public static void showSplashAdOrReport(ViewGroup container, SplashAD splashAD, AdInfo2 adInfo) {
        if (splashAD != null) {
            splashAD.showAd(container);
        } else {
            AdReporter.reportAdNoShow(adInfo, "gdt");
        }
    }

    /**
     * Shows the splash full screen only when the SDK object is present and still valid. Otherwise
     * it reports a no-show with no ad info attached, since none is passed in.
     */
    public static void showSplashAd(ViewGroup container, SplashAD splashAD) {
        if (splashAD != null && splashAD.isValid()) {
            splashAD.showFullScreenAd(container);
        } else {
            AdReporter.reportAdNoShow((AdInfo2) null, "gdt");
        }
    }

    /**
     * gdt banner广告
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdCallback callback,
                                    final String adId, final boolean isBuff) {
        // A null slot ends the request at once with error 60001. Because slot is null here, the
        // reported slot id is always 0.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = " + slot.getAdCount() + " unitId=" + slot.getUnitId());
        AdReporter.reportRealSlot(slot, "gdt");
        // The wrapper is built before the SDK view. Its unifiedBannerView field is set after the
        // view is constructed and before loadAD, and the listener's callbacks depend on that field
        // being set.
        final BannerAdImpl bannerAd = new BannerAdImpl(slot);
        UnifiedBannerView bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedBannerADListener() {
            // Stays null until onADReceive. Click, close or exposure events that arrive earlier
            // are reported with null info.
            private AdInfo2 adInfo;

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode() + " hashCode:" + hashCode());
                // If the waterfall callback has not requested yet, it takes over. Otherwise the
                // listener gets the error. Unlike splash, the slot error below is reported in both
                // cases and regardless of isBuff.
                if (callback != null && callback.isRequested() == false) {
                    callback.loadAd("gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            @Override
            public void onADClicked() {
                // Click reporting uses the adInfo captured in onADReceive, not the wrapper's copy.
                AdReporter.reportAdClick(adInfo);
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClick();
                }
            }

            @Override
            public void onADClosed() {
                AdReporter.reportAdClose(adInfo);
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onADExposure() {
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdShow();
                }
                AdReporter.reportAdImpress(adInfo);
                // After an exposure, the next banner waterfall for this slot is preloaded, so a
                // refresh can take a cached ad.
                UnionAdManagerImpl.getInstance().preloadBannerWf(slot);
            }

            @Override
            public void onADReceive() {
                // Reads bannerAd.unifiedBannerView, which was set before loadAD and so is filled
                // in by this point.
                adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), bannerAd.unifiedBannerView);
                adInfo.adId = adId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.source = "gdt";
                try {
                    // Bidding price: an SDK ECPM of 850 becomes "8.50". Any failure is logged and
                    // cpm stays as createAdInfo left it.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = bannerAd.unifiedBannerView.getECPM();
                        adInfo.ecpmLevel = bannerAd.unifiedBannerView.getECPMLevel();
                        String ecpm = String.format("%.2f", (float) bannerAd.unifiedBannerView.getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                        BLogger.e("UAD_BANNER_LOG", "gdt bd cpm=" + ecpm + " unitId=" + slot.getUnitId());
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_BANNER_LOG", "gdt setCpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // Response time is sent with the fill report and then reset to 0 so later reports
                // on this info do not repeat it.
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                AdReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                // Non-buffered banners count as shown at fill time. Buffered ones are left to be
                // reported when taken from the cache.
                if (!isBuff) {
                    AdReporter.reportAdShow(adInfo);
                }
                if (listener != null) {
                    // The info is attached only when a listener exists. With no listener the
                    // wrapper is built but never handed out.
                    bannerAd.setAdInfo(adInfo);
                    List<UnionBannerAd> datas = new ArrayList<>();
                    datas.add(bannerAd);
                    listener.onLoad(datas);
                    BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=" + bannerAd.getAdInfo().cpm + " unitId=" + bannerAd.getAdInfo().unitId + " wf_switch=" + bannerAd.getAdInfo().wfSwitch);
                }
            }
        });
        bannerAd.unifiedBannerView = bannerView;
        // Auto-refresh interval is set to 0 on the view before the load starts.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    /**
     * gdt draw视频广告
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdCallback adCallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String transId, final boolean isBuff) {
        // Null slot gives error 60001 with slot id 0. A non-null slot loads slot.getAdCount()
        // native items through a fresh NativeUnifiedAD.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT draw广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = " + slot.getAdCount());
        AdReporter.reportRealSlot(slot, "gdt");

        // Overwrites the static nativeUnifiedAd, so a concurrent loadFlowAd or earlier draw
        // request loses its reference there.
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Each returned item gets its own AdInfo2 and DrawVideoAdImpl. The cpm always
                // comes from the slot; no ECPM is read in this path.
                if (list != null && list.size() != 0) {
                    BLogger.d("GDTHelper", "list.size()" + list.size());
                    List<UnionDrawVideoAd> datas = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo2 adInfo = AdInfo2.createDrawAdInfo(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.adId = transId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        adInfo.screenType = slot.getScreenType();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        adInfo.cpm = slot.getCpm();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        // Measured for each item as the loop reaches it, so later items in a large
                        // list show slightly longer times. It is reset after each fill report.
                        adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                        DrawVideoAdImpl drawVideoAd = new DrawVideoAdImpl(list.get(i), adInfo, slot.getScene(), slot);
                        datas.add(drawVideoAd);
                        AdReporter.reportAdFill(adInfo);
                        adInfo.respTime = 0L;
                        BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + drawVideoAd.toString());
                    }
                    if (listener != null) {
                        // The listener gets every item at once, only after all fills have been
                        // reported.
                        listener.onLoad(datas);
                    }
                } else {
                    // An empty or null list is treated as no fill. The waterfall callback takes
                    // over if it has not requested yet, otherwise the listener gets -1.
                    if (adCallback != null && adCallback.isRequested() == false) {
                        adCallback.loadAd("gdt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求GDT draw广告无返回数据");
                        }
                    }
                    // Buffered requests skip the 60008 no-data report, but the fallback above
                    // still runs.
                    if (!isBuff) {
                        AdReporter.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // SDK failure follows the same order: waterfall fallback first, then the listener,
                // then a non-buffered slot error report.
                if (adCallback != null && adCallback.isRequested() == false) {
                    adCallback.loadAd("gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });

        // The native loader requests the slot's adCount items in one call.
        nativeUnifiedAd.loadData(slot.getAdCount());
    }

    /**
     * 广点通gdt-(全屏视频)
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot slot, final AdInfo info) {
        // A null info returns silently, because every listener and waterfall handle lives on it.
        if (info == null) {
            return;
        }
        if (slot == null) {
            if (info.fullScreenListener != null) {
                info.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
            }
            // During bidding, the 60001 error is not reported; only the listener is told.
            if (info.bidding != true) {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏信息流广告错误 60001", true);
            return;
        }
        // Unlike reportRealSlot, the slot report is queued with the bidding flag, so AdReporter
        // can treat bidding requests differently.
        AdReporter.queueSlotForReport(slot, "gdt", info.bidding);
        final FullScreenVideoAdImpl adImpl = new FullScreenVideoAdImpl(null, "gdt");
        // A width of 0 falls back to the device screen width in dp. For example, a 360dp screen
        // gives 360.
        float screenWidth = slot.getExpressViewWidth();
        if (screenWidth == 0) {
            screenWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        // Global flags override the size: full width uses MATCH_PARENT and auto height uses
        // WRAP_CONTENT. With both flags off, width 0 and height 250 on a 360dp screen, the ADSize
        // is (360, 250).
        final int width = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) screenWidth;
        final int height = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) slot.getExpressViewHeight();

        BLogger.d("UAD_FEED_LOG", "请求gdt信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + screenWidth);
        ADSize adSize = new ADSize(width, height);
        final NativeExpressAD gdtNativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (info == null) {
                    return;
                }
                // An empty result counts as a failure. With adData present, canHandleError
                // returning false sends the request on via loadAd("gdt"). The 60008 error is
                // reported even during bidding.
                if (list == null || list.size() == 0) {
                    if (info.adData != null) {
                        if (!info.adData.canHandleError(-1, "请求GDT模板信息流广告无返回数据")) {
                            info.adData.loadAd("gdt");
                        }
                    } else {
                        if (info.fullScreenListener != null) {
                            info.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }

                // Only the first view is used, matching the loadAD(1) request below.
                final AdInfo2 adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), list.get(0), true);
                adInfo.adId = info.adId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = list.get(0).getECPM();
                        adInfo.ecpmLevel = list.get(0).getECPMLevel();
                        String ecpm = String.format("%.2f", (float) list.get(0).getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                // Marks this info as coming from a preload request.
                adInfo.preloadFlag = "1";
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adImpl.setAdInfo(adInfo);
                adImpl.gdtFeedView = list.get(0);

                // Checks whether the same creative is already cached for this slot.
                boolean hasCached = AdSelector.hasCachedFullScreenAd(slot.getSlotId(), adImpl.gdtFeedView);
                // In bidding, a duplicate is dropped: a fill-same report is sent and, if adData
                // cannot absorb the 60007 error, the next source is asked. Nothing reaches the
                // listener.
                if (info.bidding && hasCached) {
                    BLogger.d("UAD_FEED_LOG", "请求GDT信息流视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(adInfo);
                    if (info.adData != null && !info.adData.canHandleError(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")) {
                        info.adData.loadAd("gdt");
                    }
                    return;
                } else {
                    AdReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    // Non-bidding loads count as shown at fill time.
                    if (info.bidding != true) {
                        AdReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求gdt信息流视频广告成功:" + adInfo.cpm);
                }
                // Bidding results go to adData for ranking. Non-bidding results, or bidding
                // without adData, go to the full-screen listener.
                if (info.adData != null && info.bidding) {
                    info.adData.onAdData(adImpl);
                } else if (info.fullScreenListener != null) {
                    info.fullScreenListener.onLoad(adImpl);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg" + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + info.bidding, !info.bidding);
                    if (info.bidding != true) {
                        AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    // When adData exists and canHandleError accepts the error, nothing further
                    // happens. When it refuses, the next source is asked. Without adData, the
                    // listener gets the SDK error.
                    if (info.adData != null) {
                        if (!info.adData.canHandleError(adError.getErrorCode(), adError.getErrorMsg())) {
                            info.adData.loadAd("gdt");
                            return;
                        }
                    } else {
                        if (info.fullScreenListener != null) {
                            info.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderFail");
                // renderListener is set by the caller after load, so render results before that
                // are only logged.
                if (adImpl.renderListener != null) {
                    adImpl.renderListener.onRenderFail("gdt onRenderFail");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                if (adImpl.renderListener != null) {
                    adImpl.renderListener.onRenderSuccess();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                // Records when the view was exposed, on the wrapper itself rather than in the
                // static lastShowTime.
                adImpl.showStartTime = System.currentTimeMillis();
                if (adImpl.getAdInfo() != null) {
                    // Tags the info's source at exposure.
                    adImpl.getAdInfo().source = "gdt";
                }
                // For bidding, the show report is deferred to exposure. For non-bidding it was
                // already sent at fill, so it is not sent again here.
                if (info.bidding) {
                    AdReporter.reportAdShow(adImpl.getAdInfo());
                }
                /**
                 * 上报展现
                 */
                AdReporter.reportAdImpress(adImpl.getAdInfo());

                if (adImpl.getAdInfo() != null) {
                    Ak.c(adImpl.getAdInfo().downloadPkgName);
                }
                // The show callback runs after the impression report.
                if (adImpl != null && adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (adImpl.getAdInteractionListener() != null) {
                    // A click is forwarded to the caller as a video-bar click.
                    adImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(adImpl.getAdInfo());
                //上报下载开始
                if (adImpl.getAdInfo() != null && adImpl.getAdInfo().isApp && !isClick) {
                    // isClick is a field of this anonymous listener, declared further down. It
                    // limits the download-start report and install registration to the first
                    // click.
                    AdReporter.reportDownloadStart(adImpl.getAdInfo());
                    addInstallListener(adImpl.getAdInfo().downloadPkgName, adImpl.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                // Closing the SDK view also dismisses the feed dialog.
                FeedDialogUtils.dismissFeedDialog();
            }

            // Belongs to this listener, so each loadFullScreenFeedAd request has its own flag.
            boolean isClick = false;

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADLeftApplication");
            }
        });
        // Video plays with sound in this full-screen use.
        gdtNativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        // Requests exactly one ad, which is why onADLoaded reads only index 0.
        gdtNativeExpressAD.loadAD(1);
    }

    /**
     * 广点通gdt-(模板信息流)
     */
    public static void loadFeedExpressAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdCallback callback, final String adId, final boolean isBuff) {
        // A null slot ends the request at once with error 60001 and slot id 0.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = " + slot.getAdCount());
        // A missing width defaults to a fixed 300, not to the screen width used by
        // loadFullScreenFeedAd.
        float screenWidth = slot.getExpressViewWidth();
        if (screenWidth == 0) {
            screenWidth = 300;
        }
        AdReporter.reportRealSlot(slot, "gdt");

        // The same global full-width and auto-height flags override the computed size.
        final int width = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) screenWidth;
        final int height = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) slot.getExpressViewHeight();
        ADSize adSize = new ADSize(width, height);
        final NativeExpressAD gdtNativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // An empty result takes the waterfall fallback if available, otherwise the
                // listener gets -1. The 60008 report is sent either way.
                if (list == null || list.size() == 0) {
                    if (callback != null && callback.isRequested() == false) {
                        callback.loadAd("gdt");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:" + list.size());
                List<UnionFeedAd> datas = new ArrayList<>();
                // The loop overwrites the listener's feedAd and adInfo fields on each pass, so
                // afterwards they hold the last item. Render, exposure, click and close callbacks
                // read these fields.
                for (int i = 0; i < list.size(); i++) {
                    feedAd = new FeedAdImpl(list.get(i));
                    adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), list.get(i), false);
                    adInfo.adId = adId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        // Bidding price comes from the wrapped express view. For example, ECPM 500
                        // becomes "5.00". Failures are logged and loading continues.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                            adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                            String ecpm = String.format("%.2f", (float) feedAd.getGdtExpressFeedAd().getECPM() / 100);
                            adInfo.cpm = ecpm.replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:" + e.getMessage());
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.rtyCn = slot.getRty_cn();
                    // The wrapper is given its info and collected only when a listener exists, but
                    // the fill is still reported below.
                    if (listener != null) {
                        feedAd.setAdInfo(adInfo);
                        datas.add(feedAd);
                    }
                    AdReporter.reportAdFill(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(datas);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                // Rebuilds adInfo from the previous info and the rendered view, then reapplies
                // slot fields and cpm. The new object replaces the field that later exposure and
                // click reports read.
                adInfo = AdInfo2.createAdInfo(adInfo, nativeExpressADView);
                adInfo.adId = adId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    // Same bidding rule as at load time, read again from the wrapper's express
                    // view.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                        adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                        String ecpm = String.format("%.2f", (float) feedAd.getGdtExpressFeedAd().getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:" + e.getMessage());
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                // The caller's show callback gets both the view and the current info.
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(nativeExpressADView, adInfo);
                }
                if (adInfo != null) {
                    adInfo.source = "gdt";
                }
                // For non-buffered feeds, show and impression are reported together at exposure.
                if (!isBuff) {
                    AdReporter.reportAdShow(adInfo);
                }
                /**
                 * 上报展现
                 */
                AdReporter.reportAdImpress(adInfo);
                // After an exposure, the next feed waterfall for this slot is preloaded.
                UnionAdManagerImpl.getInstance().preloadFeedWf(slot);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClicked(nativeExpressADView, adInfo);
                }
                AdReporter.reportAdClick(adInfo);

                //上报下载开始
                if (adInfo != null && adInfo.isApp && !isClick) {
                    AdReporter.reportDownloadStart(adInfo);
                    addInstallListener(adInfo.downloadPkgName, adInfo);
                    isClick = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                FeedDialogUtils.dismissFeedDialog();

                // An SDK close is forwarded to the caller's dislike callback with the arguments
                // (1, "", true).
                if (feedAd != null && feedAd.getDislikeCallback() != null) {
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = " + adError.getErrorMsg() + "  code =" + adError.getErrorCode());
                // The close handler sees the load error before the fallback decision below.
                AdCloseHandler.handleLoadError(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");

                if (callback != null && callback.isRequested() == false) {
                    callback.loadAd("gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                // Buffered requests skip the slot error report.
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }

            // Shared between onADLoaded and the later callbacks of this listener. They stay null
            // until the first load.
            FeedAdImpl feedAd;
            AdInfo2 adInfo;

            // One flag per request, shared by every view from this listener.
            boolean isClick = false;
        });
        // Express feeds use autoplay policy 0 and start muted, unlike the unmuted full-screen
        // variant.
        gdtNativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0).setAutoPlayMuted(true).build());
        // Requests a single ad; the loop above still handles any size the SDK returns.
        gdtNativeExpressAD.loadAD(1);
    }

    /**
     * gdt信息流广告
     */
    public static void loadFlowAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdCallback callback,
                                  final String adId) {
        // A null slot ends the request at once with error 60001 and slot id 0.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 60001", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT信息流广告 adCount = " + slot.getAdCount());
        float width = slot.getExpressViewWidth();
        if (width != 0) {
            width = slot.getExpressViewWidth();
        }
        // The real slot is reported before the native loader is created.
        AdReporter.reportRealSlot(slot, "gdt");

        // Replaces the static nativeUnifiedAd, the same field loadDrawVideoAd uses.
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                if (list != null && list.size() != 0) {
                    BLogger.d("GDTHelper", "list.size()" + list.size());
                    List<UnionFeedAd> datas = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        // Each native item gets its own info. cpm always comes from the slot; no
                        // bidding price is read here.
                        AdInfo2 adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.adId = adId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        adInfo.rtyCn = slot.getRty_cn();
                        adInfo.cpm = slot.getCpm();
                        adInfo.wfSwitch = slot.getWf_switch();
                        // The wrapper is built with its info already attached, unlike the express
                        // path.
                        FeedAdImpl feedAd = new FeedAdImpl(list.get(i), adInfo);
                        if (listener != null) {
                            datas.add(feedAd);
                        }
                        AdReporter.reportAdFill(adInfo);
                        BLogger.d("UAD_LOG", "请求GDT信息流广告成功 " + feedAd.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(datas);
                    }
                } else {
                    // With no data, this path goes straight to the listener and does not try the
                    // waterfall callback.
                    if (listener != null) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_LOG", "请求GDT信息流广告无返回数据");
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG_DWF", slot.getSlotId() + " gdt onNoAD:" + adError.getErrorCode() + " msg:" + adError.getErrorMsg());
                // The close handler is told first, then the waterfall fallback or the listener.
                AdCloseHandler.handleLoadError(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");

                if (callback != null && callback.isRequested() == false) {
                    callback.loadAd("gdt");
                } else {
                    if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
                // There is no isBuff parameter here, so the slot error is always reported.
                AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg());
            }
        });
        nativeUnifiedAd.loadData(slot.getAdCount());
    }


    /**
     * show gdt交互广告
     */
    public static void showInterstitialAd(final UnifiedInterstitialAD unifiedInterstitialAD, final Activity activity) {
        // Shows full screen on the given activity without any validity check. A null SDK object
        // gives a no-show report with no ad info.
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            AdReporter.reportAdNoShow((AdInfo2) null, "gdt");
        }
    }

    /**
     * show gdt交互广告
     */
    public static void showInterstitialAdDelayed(final UnifiedInterstitialAD unifiedInterstitialAD, final AdInfo2 adInfo, final Activity activity) {
        // A valid ad is shown at once. An invalid one is retried once, 1000 ms later on the main
        // thread, without checking again; any exception there is swallowed. A null ad reports a
        // no-show with the given info.
        if (unifiedInterstitialAD != null) {
            if (unifiedInterstitialAD.isValid()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()", true);
                unifiedInterstitialAD.show(activity);
            } else {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid()", true);
                            unifiedInterstitialAD.show(activity);
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } else {
            AdReporter.reportAdNoShow(adInfo, "gdt");
        }
    }

    /**
     * show gdt激励视频
     */
    public static void showRewardVideoAd(final RewardVideoAD rewardVideoAD, final AdInfo2 espCacheInfo) {
        // showAD is called whenever the SDK object exists. If the ad then reports itself invalid,
        // an ad_no_show event carrying source, validity, ECPM and network name is sent, but the
        // call is not undone. A null object reports a no-show with the cached info.
        if (rewardVideoAD != null) {
            BLogger.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD();
            if (rewardVideoAD == null || !rewardVideoAD.isValid()) {
                Map<String, String> params = new HashMap<>();
                params.put("source", "gdt");
                params.put("isValid", rewardVideoAD.isValid() + "");
                params.put("ecpm", rewardVideoAD.getECPM() + "");
                params.put("adNetWorkName", rewardVideoAD.getAdNetWorkName() + "");
                ReportHandler.onEvent("ad_no_show", params);
            }
        } else {
            BLogger.e("UAD_LOG", "noShowRewardVideoAd2");
            AdReporter.reportAdNoShow(espCacheInfo, "gdt");
        }
    }

    /**
     * 广点通gdt
     */
    public static void loadInterstitialAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdCallback callback,
                                          final String adId, final boolean isBuff) {

        // During buffering, the 60001 error is not reported; the listener is told either way.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            if (!isBuff) {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误 60001");
            return;
        }
        AdReporter.reportRealSlot(slot, "gdt");
        // The wrapper receives its SDK object through setUnifiedInterstitialAD before loadAD,
        // because onRenderSuccess reads it back.
        UnionInteractionAd interactionAd = new InteractionAdImpl("gdt");
        UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance()
                .getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {

            boolean isLoaded = false;

            // Limits download-start and install registration to the first click of this
            // interstitial.
            boolean isClick = false;

            @Override
            public void onNoAD(AdError adError) {
                try {
                    // Every failure is logged with the unit id. Non-buffered ones also get a slot
                    // error report before the fallback decision.
                    BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + isBuff + " unitId=" + slot.getUnitId());
                    if (!isBuff) {
                        AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }

                    if (callback != null && callback.isRequested() == false) {
                        callback.loadAd("gdt");
                    } else {
                        if (listener != null) {
                            listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Nothing happens on receipt. The ad is handed out only in onRenderSuccess, after it
            // has rendered.
            @Override
            public void onADReceive() {
            }

            @Override
            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess", true);
                // Info is built from the wrapper's SDK object, which was set before loading.
                AdInfo2 adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
                adInfo.adId = adId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    // Bidding price example: ECPM 2000 becomes "20.00". An exception leaves cpm
                    // unset and is swallowed.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = interactionAd.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = interactionAd.getUnifiedInterstitialAD().getECPMLevel();
                        String ecpm = String.format("%.2f", (float) interactionAd.getUnifiedInterstitialAD().getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                interactionAd.setAdInfo(adInfo);
                AdReporter.reportAdFill(adInfo);
                adInfo.respTime = 0L;
                // Non-buffered interstitials count as shown at fill time.
                if (!isBuff) {
                    AdReporter.reportAdShow(adInfo);
                }
                if (listener != null) {
                    List<UnionInteractionAd> unionInteractionAdList = new ArrayList<>();
                    unionInteractionAdList.add(interactionAd);
                    // The listener receives a one-element list holding this wrapper.
                    listener.onLoad(unionInteractionAdList);
                }
                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
            }

            @Override
            public void onRenderFail() {
                if (interactionAd.getInteractionListener() != null) {
                    // Render failures are forwarded with a null view, empty message and code 0.
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADExposure() {
                // Impressions are counted only on SDK exposure.
                AdReporter.reportAdImpress(interactionAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdReporter.reportAdClick(interactionAd.getAdInfo());

                //上报下载开始
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isApp && !isClick) {
                    AdReporter.reportDownloadStart(interactionAd.getAdInfo());
                    addInstallListener(interactionAd.getAdInfo().downloadPkgName, interactionAd.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onADOpened() {
                // Starts the static show timer used when the ad closes.
                lastShowTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    // Exposure length is now minus the shared lastShowTime. For example, opened at
                    // 10000 ms and closed at 25000 ms gives 15000.
                    AdReporter.reportAdExposure(interactionAd.getAdInfo(), (System.currentTimeMillis() - lastShowTime));
                    AdReporter.reportAdClose(interactionAd.getAdInfo());
                    /**
                     * 播放结束之后预加载缓存广告wf场景
                     */
                    UnionAdManagerImpl.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception e) {
                }
            }
        });
        interactionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        unifiedInterstitialAD.loadAD();
    }

    /**
     * 一般插屏
     */
    public static void loadFullScreenInterstitialAd(final UnionAdSlot slot, final AdInfo info) {
        // A null info returns silently. A null slot reports 60001, unless bidding.
        if (info == null) {
            return;
        }
        if (slot == null) {
            if (info.fullScreenListener != null) {
                info.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (info.bidding != true) {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 60001", true);
            return;
        }
        // The slot report is queued with the bidding flag, as in the other full-screen paths.
        AdReporter.queueSlotForReport(slot, "gdt", info.bidding);
        final FullScreenVideoAdImpl adImpl = new FullScreenVideoAdImpl(null, "gdt");
        final UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance()
                .getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
            @Override
            public void onNoAD(AdError adError) {
                try {
                    // A failure during bidding skips the slot error report. adData then decides
                    // between absorbing the error and moving to the next source.
                    BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " isBuff:" + info.bidding, !info.bidding);
                    if (info.bidding != true) {
                        AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (info.adData != null) {
                        if (!info.adData.canHandleError(adError.getErrorCode(), adError.getErrorMsg())) {
                            info.adData.loadAd("gdt");
                            return;
                        }
                    } else {
                        if (info.fullScreenListener != null) {
                            info.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADReceive() {
                // Reads adImpl.gdtInterstitialAd, which is assigned before loadFullScreenAD starts
                // the request.
                AdInfo2 adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), adImpl.gdtInterstitialAd, true);
                adInfo.adId = info.adId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = adImpl.gdtInterstitialAd.getECPM();
                        adInfo.ecpmLevel = adImpl.gdtInterstitialAd.getECPMLevel();
                        String ecpm = String.format("%.2f", (float) adImpl.gdtInterstitialAd.getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.preloadFlag = "1";
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adImpl.setAdInfo(adInfo);
                // Bidding drops a creative already cached for this slot: a fill-same report is
                // sent and adData either absorbs error 60007 or asks the next source.
                boolean hasCached = AdSelector.hasCachedFullScreenAd(slot.getSlotId(), adImpl.gdtInterstitialAd);
                if (info.bidding && hasCached) {
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(adInfo);
                    if (info.adData != null && !info.adData.canHandleError(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
                        info.adData.loadAd("gdt");
                    }
                    return;
                } else {
                    AdReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    // Non-bidding loads count as shown at fill time.
                    if (info.bidding != true) {
                        AdReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功", !info.bidding);
                }
                // Bidding results go to adData, everything else to the full-screen listener.
                if (info.adData != null && info.bidding) {
                    info.adData.onAdData(adImpl);
                } else {
                    if (info.fullScreenListener != null) {
                        info.fullScreenListener.onLoad(adImpl);
                    }
                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onVideoCached() {
            }

            // Limits download-start reporting to the first click of this request.
            boolean isClick = false;

            @Override
            public void onADExposure() {
                AdReporter.reportAdImpress(adImpl.getAdInfo());
                // Keyboard monitoring runs from exposure until close, where it is stopped.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (adImpl.getAdInfo() != null) {
                    Ak.c(adImpl.getAdInfo().downloadPkgName);
                }
            }

            @Override
            public void onADClicked() {
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(adImpl.getAdInfo());
                //上报下载开始
                if (adImpl.getAdInfo() != null && adImpl.getAdInfo().isApp && !isClick) {
                    AdReporter.reportDownloadStart(adImpl.getAdInfo());
                    addInstallListener(adImpl.getAdInfo().downloadPkgName, adImpl.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onADOpened() {
                // Sets the shared show timer that onADClosed reads.
                lastShowTime = System.currentTimeMillis();
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                try {
                    // Show length in ms since onADOpened, read from the static lastShowTime.
                    long showTime = (System.currentTimeMillis() - lastShowTime);
                    // Completion is reported on every close, whether or not the video finished.
                    AdReporter.reportAdComplete(adImpl.getAdInfo());
                    AdReporter.reportAdExposure(adImpl.getAdInfo(), showTime);
                    AdReporter.reportAdClose(adImpl.getAdInfo());
                    // Whether a reward is due is decided from how long the ad stayed on screen. A
                    // reward report is sent only when this returns true.
                    boolean isReward = AdSelector.isRewardTimeReached(adImpl.getAdInfo(), showTime);
                    if (isReward) {
                        AdReporter.reportAdReward(adImpl.getAdInfo());
                    }
                    if (adImpl.getAdInteractionListener() != null) {
                        adImpl.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=" + isReward);
                        // The caller always gets onVideoComplete and onRewardVerify before
                        // onAdClose, with the reward flag computed above and amount 0.
                        adImpl.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        adImpl.getAdInteractionListener().onAdClose();
                    }
                    // After closing, the next waterfall video is preloaded using this ad's info.
                    AdLoadDispatcher.preLoadWfVideoAd(adImpl.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }
        });
        // This is assigned before loadFullScreenAD, because onADReceive and hasCachedFullScreenAd
        // read adImpl.gdtInterstitialAd.
        adImpl.gdtInterstitialAd = unifiedInterstitialAD;
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder().setAutoPlayMuted(false).build());
        // Loads in full-screen mode with sound enabled by the video option above.
        unifiedInterstitialAD.loadFullScreenAD();
    }

    /**
     * 广点通全屏广告
     */
    public static void loadFullScreenSplashAd(final UnionAdSlot slot, final AdInfo info) {

        // A null info returns silently. A null slot reports 60001 unless bidding, and tells the
        // full-screen listener.
        if (info == null) {
            return;
        }
        if (slot == null) {
            if (info.fullScreenListener != null) {
                info.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
            }
            if (info.bidding != true) {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求GDT全屏开屏广告错误 60001", true);
            return;
        }
        // The timeout comes from the adx manager's global splash setting, not from the slot.
        long splashTimeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();

        // Log prefix combining slot id and unit id. For example, slot 101 with unit "u1" gives
        // "101 unitId:u1".
        final String adFlag = slot.getSlotId() + " unitId:" + slot.getUnitId();
        AdReporter.queueSlotForReport(slot, "gdt", info.bidding);
        BLogger.d("UAD_SPLASH_LOG", adFlag + "请求GDT全屏开屏广告");
        final FullScreenVideoAdImpl adImpl = new FullScreenVideoAdImpl(null, "gdt");
        SplashADListener gdtSplashAdListener = new SplashADListener() {
            // Each request keeps its own show start, unlike the static lastShowTime.
            private long showTime = 0L;
            @Override
            public void onNoAD(AdError adError) {
                // A failure during bidding skips the slot error report.
                if (!info.bidding) {
                    AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                BLogger.e("UAD_SPLASH_LOG", adFlag + "gdt onNoAD fail: " + adError.getErrorCode() + " : " + adError.getErrorMsg(), true);

                // Fallback here checks isRequested, not canHandleError: the next source is asked
                // only if adData has not requested yet, otherwise the listener gets the error.
                if (info.adData != null && info.adData.isRequested() == false) {
                    info.adData.loadAd("gdt");
                    return;
                }
                if (info.fullScreenListener != null) {
                    info.fullScreenListener.onError(adError.getErrorCode(), "请求GDT全屏开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                BLogger.d("UAD_SPLASH_LOG", adFlag + "gdt onADLoaded:" + expireTimestamp);
                // Reads adImpl.gdtSplashAd, which is assigned before fetchFullScreenAdOnly starts
                // the request.
                AdInfo2 adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), adImpl.gdtSplashAd);
                adInfo.adId = info.adId;
                try {
                    // Bidding price example: ECPM 1500 becomes "15.00". Failures are logged under
                    // the ad's prefix.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = adImpl.gdtSplashAd.getECPM();
                        adInfo.ecpmLevel = adImpl.gdtSplashAd.getECPMLevel();
                        String ecpm = String.format("%.2f", (float) adImpl.gdtSplashAd.getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", adFlag + "gdt setCpm error:" + e.getMessage());
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.preloadFlag = "1";
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adImpl.setAdInfo(adInfo);
                // Bidding drops a splash whose creative is already cached for this slot, after a
                // fill-same report.
                boolean hasCached = AdSelector.hasCachedFullScreenAd(slot.getSlotId(), adImpl.gdtSplashAd);
                if (info.bidding && hasCached) {
                    BLogger.d("UAD_SPLASH_LOG", adFlag + "请求GDT开屏视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(adInfo);
                    if (info.adData != null && !info.adData.canHandleError(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")) {
                        info.adData.loadAd("gdt");
                    }
                    return;
                } else {
                    AdReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    // Non-bidding splashes count as shown at fill time.
                    if (info.bidding != true) {
                        AdReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_SPLASH_LOG", adFlag + ("2".equals(adInfo.wfSwitch) ? "请求GDT bidding全屏开屏广告成功 cpm=" : "请求GDT全屏开屏广告成功 cpm=") + adInfo.cpm);
                }
                // Bidding results go to adData, everything else to the full-screen listener.
                if (info.adData != null && info.bidding) {
                    info.adData.onAdData(adImpl);
                } else {
                    if (info.fullScreenListener != null) {
                        info.fullScreenListener.onLoad(adImpl);
                    }
                }
            }

            @Override
            public void onADPresent() {
                // Starts this request's show timer, used at dismissal.
                showTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", adFlag + "gdt onADPresent");
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                BLogger.d("UAD_SPLASH_LOG", adFlag + "gdt onADClicked");
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(adImpl.getAdInfo());
                // Only app ads trigger the download-start report, and only on the first click.
                boolean downloadable = adImpl.getAdInfo() != null && adImpl.getAdInfo().isApp;
                if (downloadable && !isClick) {
                    AdReporter.reportDownloadStart(adImpl.getAdInfo());
                    addInstallListener(adImpl.getAdInfo().downloadPkgName, adImpl.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                BLogger.d("UAD_SPLASH_LOG", adFlag + "gdt onADTick:" + millisUntilFinished);
            }

            @Override
            public void onADDismissed() {
                BLogger.d("UAD_SPLASH_LOG", adFlag + "gdt onADDismissed");
                // Dismissal reports close and exposure length. Exposure is now minus showTime,
                // which stays 0 if onADPresent never ran.
                AdReporter.reportAdClose(adImpl.getAdInfo());
                AdReporter.reportAdExposure(adImpl.getAdInfo(), System.currentTimeMillis() - showTime);
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdClose();
                    // The caller is told the reward is verified on every dismissal, with amount 0.
                    adImpl.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (adImpl.renderListener != null) {
                    // The render listener is notified through its failure callback when the splash
                    // is dismissed.
                    adImpl.renderListener.onRenderFail("gdt onADDismissed");
                }
                BLogger.d("UAD_SPLASH_LOG", adFlag + "gdt preLoadWfVideoAd");
                // After dismissal, the next waterfall video is preloaded.
                AdLoadDispatcher.preLoadWfVideoAd(adImpl.getAdInfo());
            }

            @Override
            public void onADExposure() {
                BLogger.d("UAD_SPLASH_LOG", adFlag + "gdt onADExposure");
                // Impression is counted on SDK exposure.
                AdReporter.reportAdImpress(adImpl.getAdInfo());
            }

            // One flag per request, guarding the first-click download report.
            boolean isClick = false;

        };
        // Uses getCurrentActivity rather than getCurrentNotAdActivity, which the other loaders
        // use.
        adImpl.gdtSplashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), gdtSplashAdListener, (int) splashTimeout);
        // Fetches in full-screen mode without showing. The caller shows it through the returned
        // wrapper.
        adImpl.gdtSplashAd.fetchFullScreenAdOnly();
    }

    /**
     * Records that the given ad led to a download of packageName, creating the map on first use.
     * Empty names and null infos are ignored. A later click on an ad for the same package replaces
     * the earlier entry.
     */
    public static void addInstallListener(String packageName, AdInfo2 adInfo) {
        if (!TextUtils.isEmpty(packageName) && adInfo != null) {
            if (installListeners == null) {
                installListeners = new WeakHashMap<>();
            }
            BLogger.d("UAD_LOG", "添加进GDT安装监听队列 " + packageName);
            installListeners.put(packageName, adInfo);
        }
    }

    /**
     * Called when a package is installed. If it was registered by addInstallListener, the entry is
     * removed, its install is reported, and the method returns true. So each registration is
     * reported at most once, and unknown packages return false.
     */
    public static boolean reportInstallEvent(String packageName) {
        if (installListeners != null && installListeners.size() != 0) {
            AdInfo2 adInfo = installListeners.remove(packageName);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 " + packageName);
                AdReporter.reportInstalled(adInfo);
                return true;
            }
        }
        return false;
    }

    /**
     * 广点通排名竞败时的接口调用
     */
    public static void sendLossNotification3(long testSlotId, Object ownAd, Object otherAd) {
        // Tells a losing GDT ad the winning price. The branch is chosen by the type of either ad;
        // ownAd is the winner and otherAd the GDT loser. Prices are the cpm strings multiplied by
        // 100; for example "12.34" becomes 1234.
        try {
            // Network id defaults to "1" and switches to "2" when the winner's source is not gdt.
            String adnId = "1";
            if (ownAd instanceof UnionRewardVideoAd || otherAd instanceof UnionRewardVideoAd) {
                if (ownAd != null && ((UnionRewardVideoAd) ownAd).getAdInfo() != null) {
                    double highEcpm = Double.parseDouble(((UnionRewardVideoAd) ownAd).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=" + highEcpm, true);

                    // A winner cpm of exactly "1" is replaced by the lowest cpm configured for its
                    // slot. For example, a lowest cpm of 5 gives 500, while cpm "12.5" gives
                    // 1250.0.
                    int highestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ownAd).getAdInfo().slotId);
                    double sendECpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) ownAd).getAdInfo().cpm) ? String.valueOf(highestCpm) : ((UnionRewardVideoAd) ownAd).getAdInfo().cpm) * 100;

                    // When the loss report names a source, its report cpm overrides the price and
                    // is written to the loser's info. For example, a report cpm of 8.0 gives 800
                    // sent and reportCpm "8.0".
                    BiddingReportData data = BiddingReporter.buildLossReport("gdt", (UnionRewardVideoAd) ownAd, ((UnionRewardVideoAd) otherAd));
                    if (!TextUtils.isEmpty(data.getSource())) {
                        sendECpm = data.getReportCpm() * 100;
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportCpm = (sendECpm / 100) + "";
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportSource = (data.getSource());
                    }
                    Map<String, Object> params = new HashMap<>();
                    // The int cast drops the fraction, so 1234.9 is sent as 1234.
                    params.put("winPrice", (int) sendECpm);
                    params.put("lossReason", 1);
                    // The map carries an Integer id, 1 for a gdt winner and 2 otherwise, not the
                    // adnId string above.
                    params.put("adnId", "gdt".equals(((UnionRewardVideoAd) ownAd).getAdInfo().source) ? 1 : 2);
                    ((RewardVideoAdImpl) otherAd).gdtAd.sendLossNotification(params);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionRewardVideoAd) ownAd).getAdInfo(), ((UnionRewardVideoAd) otherAd), "third_bidding_loss");
                }else if (ownAd == null && otherAd != null) {
                    // With no winner, the slot's average cpm is used. For example, 3.456 becomes
                    // 345 after truncation, with an empty network id.
                    double highEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(testSlotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=" + highEcpm, true);
                    int sendECpmFen = (int) (highEcpm * 100);
                    // 调用竞败回传
                    ((RewardVideoAdImpl) otherAd).gdtAd.sendLossNotification(sendECpmFen, 1, "");
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, null, otherAd, "third_bidding_loss");
                }
            } else if (ownAd instanceof UnionInteractionAd || otherAd instanceof UnionInteractionAd) {
                if (ownAd != null && ((UnionInteractionAd) ownAd).getAdInfo() != null) {
                    double highEcpm = Double.parseDouble(((UnionInteractionAd) ownAd).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=" + highEcpm, true);

                    int highestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) ownAd).getAdInfo().slotId);
                    int sendECpmFen = (int) (Double.parseDouble("1".equals(((UnionInteractionAd) ownAd).getAdInfo().cpm) ? String.valueOf(highestCpm) : ((UnionInteractionAd) ownAd).getAdInfo().cpm) * 100);

                    // The id becomes "2" for any non-gdt winner and stays "1" otherwise.
                    adnId = !"gdt".equals(((UnionInteractionAd) ownAd).getAdInfo().source) ? "2" : adnId;
                    ((UnionInteractionAd) otherAd).getUnifiedInterstitialAD().sendLossNotification(sendECpmFen, 1, adnId);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionInteractionAd) ownAd).getAdInfo(), otherAd, "third_bidding_loss");
                }else if (ownAd == null && otherAd != null) {
                    // With no interstitial winner, the average cpm for testSlotId is sent.
                    double highEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(testSlotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=" + highEcpm, true);
                    int sendECpmFen = (int) (highEcpm * 100);
                    // 调用竞败回传
                    ((UnionInteractionAd) otherAd).getUnifiedInterstitialAD().sendLossNotification(sendECpmFen, 1, "");
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, null, otherAd, "third_bidding_loss");
                }
            } else if (ownAd instanceof UnionSplashAd || otherAd instanceof UnionSplashAd) {
                // Splash branch without null guards. The id is 1 only when the winner is gdt and
                // priced above the loser. For example, winner "10.5" against loser "9" sends
                // winPrice 1050 with id 1.
                Map<String, Object> params = new HashMap<>();
                double highEcpm = Double.parseDouble(((UnionSplashAd) ownAd).getAdInfo().cpm) * 100;
                params.put("lossReason", 1);
                params.put("adnId", "gdt".equals(((UnionSplashAd) ownAd).getAdInfo().source) && Double.parseDouble(((UnionSplashAd) ownAd).getAdInfo().cpm) > Double.parseDouble(((UnionSplashAd) otherAd).getAdInfo().cpm) ? 1 : 2);
                int sendECpmFen = (int) (highEcpm);
                params.put("winPrice", sendECpmFen);
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=" + highEcpm, true);
                ((UnionSplashAd) otherAd).getSplashAD().sendLossNotification(params);

                AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionSplashAd) ownAd).getAdInfo(), ((UnionSplashAd) otherAd), "third_bidding_loss");
            } else if (ownAd instanceof UnionBannerAd || otherAd instanceof UnionBannerAd) {
                if (ownAd != null && ((UnionBannerAd) ownAd).getAdInfo() != null) {
                    double highEcpm = Double.parseDouble(((UnionBannerAd) ownAd).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=" + highEcpm);

                    int highestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) ownAd).getAdInfo().slotId);
                    int sendECpmFen = (int) (Double.parseDouble("1".equals(((UnionBannerAd) ownAd).getAdInfo().cpm) ? String.valueOf(highestCpm) : ((UnionBannerAd) ownAd).getAdInfo().cpm) * 100);

                    adnId = !"gdt".equals(((UnionBannerAd) ownAd).getAdInfo().source) ? "2" : adnId;
                    ((BannerAdImpl) otherAd).unifiedBannerView.sendLossNotification(sendECpmFen, 1, adnId);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionBannerAd) ownAd).getAdInfo(), otherAd, "third_bidding_loss");
                } else if (ownAd == null && otherAd != null) {
                    // With no banner winner, the average cpm for testSlotId is sent with an empty
                    // network id.
                    double highEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(testSlotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=" + highEcpm, true);
                    int sendECpmFen = (int) (highEcpm * 100);
                    // 调用竞败回传
                    ((BannerAdImpl) otherAd).unifiedBannerView.sendLossNotification(sendECpmFen, 1, "");
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, null, otherAd, "third_bidding_loss");
                }
            } else if (ownAd instanceof UnionFeedAd || otherAd instanceof UnionFeedAd) {
                if (ownAd != null && ((UnionFeedAd) ownAd).getAdInfo() != null) {
                    double highEcpm = Double.parseDouble(((UnionFeedAd) ownAd).getAdInfo().cpm) * 100;
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=" + highEcpm);

                    int highestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) ownAd).getAdInfo().slotId);
                    int sendECpmFen = (int) (Double.parseDouble("1".equals(((UnionFeedAd) ownAd).getAdInfo().cpm) ? String.valueOf(highestCpm) : ((UnionFeedAd) ownAd).getAdInfo().cpm) * 100);

                    adnId = !"gdt".equals(((UnionFeedAd) ownAd).getAdInfo().source) ? "2" : adnId;
                    ((UnionFeedAd) otherAd).getGdtExpressFeedAd().sendLossNotification(sendECpmFen, 1, adnId);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionFeedAd) ownAd).getAdInfo(), otherAd, "third_bidding_loss");
                } else if (ownAd == null && otherAd != null) {
                    // With no feed winner, the slot average cpm is sent instead.
                    double highEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(testSlotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + highEcpm, true);
                    int sendECpmFen = (int) (highEcpm * 100);
                    // 调用竞败回传
                    ((UnionFeedAd) otherAd).getGdtExpressFeedAd().sendLossNotification(sendECpmFen, 1, "");
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, null, otherAd, "third_bidding_loss");
                }
            } else if (ownAd instanceof UnionFullScreenVideoAd || otherAd instanceof UnionFullScreenVideoAd) {
                // Full-screen starts from the highest cached cpm across slots. A winner's own
                // price replaces it, and a result of 0 or less falls back to the average. For
                // example, no winner, max 0 and average 2.5 give 250 with id "2".
                double highAdxCpm = AdCacheUtils.getMaxCpmAcrossSlots();
                double highEcpm = highAdxCpm * 100;
                AdInfo2 winAdInfo = null;
                if (ownAd != null && ((UnionFullScreenVideoAd) ownAd).getAdInfo() != null) {
                    winAdInfo = ((UnionFullScreenVideoAd) ownAd).getAdInfo();
                    int highestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(winAdInfo.slotId);
                    highEcpm = Double.parseDouble("1".equals(winAdInfo.cpm) ? String.valueOf(highestCpm) : winAdInfo.cpm) * 100;
                    if (!"gdt".equals(winAdInfo.source)) {
                        adnId = "2";
                    }
                } else {
                    adnId = "2";
                }
                if (highEcpm <= 0) {
                    highEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(testSlotId) * 100;
                }
                Map<String, Object> params = new HashMap<>();
                int sendECpmFen = (int) highEcpm;
                params.put("winPrice", sendECpmFen);
                params.put("lossReason", 1);
                params.put("adnId", adnId);
                // The notice goes to whichever SDK object the loser holds, checked in order:
                // interstitial, feed view, then splash.
                if (((FullScreenVideoAdImpl) otherAd).gdtInterstitialAd != null) {
                    ((FullScreenVideoAdImpl) otherAd).gdtInterstitialAd.sendLossNotification(params);
                } else if (((FullScreenVideoAdImpl) otherAd).gdtFeedView != null) {
                    ((FullScreenVideoAdImpl) otherAd).gdtFeedView.sendLossNotification(params);
                } else if (((FullScreenVideoAdImpl) otherAd).gdtSplashAd != null) {
                    ((FullScreenVideoAdImpl) otherAd).gdtSplashAd.sendLossNotification(params);
                }
                // Without a winner, a placeholder info carries the sent price for the comparison
                // report. For example, 250 becomes cpm "2.5".
                if (winAdInfo == null) {
                    winAdInfo = new AdInfo2();
                    winAdInfo.cpm = (highEcpm / 100) + "";
                }
                BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=" + highEcpm);
                AdReporter.reportThirdBiddingCompare("gdt", testSlotId, winAdInfo, otherAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Any exception, such as a non-numeric cpm or an unexpected ad type in a cast, ends
            // the call and is reported as a bidding error.
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=" + e.getMessage());
            AdReporter.reportThirdBiddingError("gdt", testSlotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * 广点通排名胜出时的接口调用
     */
    public static void sendWinNotification3(long testSlotId, Object ownAd, Object otherAd) {
        // Tells a winning GDT ad the price it beat. The reward branch needs only ownAd to be a
        // reward ad; the other formats need both ads to be the same type.
        try {
            if (ownAd instanceof UnionRewardVideoAd) {
                if (ownAd != null && ((UnionRewardVideoAd) ownAd).getAdInfo() != null) {
                    double highEcpm;
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=" + ((UnionRewardVideoAd) ownAd).getAdInfo().ecpm, true);
                    // The runner-up price uses the "1" sentinel rule, then may be overridden by
                    // the win report's source and cpm, which are also recorded on the runner-up's
                    // info.
                    if (otherAd != null && otherAd instanceof UnionRewardVideoAd) {
                        int highestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherAd).getAdInfo().slotId);
                        highEcpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) otherAd).getAdInfo().cpm) ? String.valueOf(highestCpm) : ((UnionRewardVideoAd) otherAd).getAdInfo().cpm) * 100;
                        BiddingReportData data = BiddingReporter.buildWinReport("gdt", (UnionRewardVideoAd) ownAd, ((UnionRewardVideoAd) otherAd));
                        BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=" + highEcpm, true);
                        if (!TextUtils.isEmpty(data.getSource())) {
                            highEcpm = data.getReportCpm() * 100;
                            ((UnionRewardVideoAd) otherAd).getAdInfo().reportCpm = (highEcpm / 100) + "";
                            ((UnionRewardVideoAd) otherAd).getAdInfo().reportSource = (data.getSource());
                            BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=" + highEcpm, true);
                        }
                    } else {
                        // With no comparable runner-up, the average cpm for testSlotId, multiplied
                        // by 100, is the highest loss price.
                        highEcpm = AdTool.getAdTool().getAdxManager().getAvgCpm(testSlotId) * 100;
                    }
                    Map<String, Object> bidding = new HashMap<>();
                    // The expected cost is the winner's own SDK ECPM, and the highest loss price
                    // is truncated to int.
                    bidding.put("expectCostPrice", ((UnionRewardVideoAd) ownAd).getAdInfo().ecpm);
                    bidding.put("highestLossPrice", (int) highEcpm);
                    ((RewardVideoAdImpl) ownAd).gdtAd.sendWinNotification(bidding);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionRewardVideoAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionInteractionAd && otherAd instanceof UnionInteractionAd) {
                if (ownAd != null && ((UnionInteractionAd) ownAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=" + ((UnionInteractionAd) ownAd).getAdInfo().ecpm, true);
                    ((InteractionAdImpl) ownAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) ownAd).getAdInfo().ecpm);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionInteractionAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionSplashAd && otherAd instanceof UnionSplashAd) {
                if (ownAd != null && ((UnionSplashAd) ownAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=" + ((UnionSplashAd) ownAd).getAdInfo().ecpm, true);
                    ((UnionSplashAd) ownAd).getSplashAD().sendWinNotification(((UnionSplashAd) ownAd).getAdInfo().ecpm);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionSplashAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionBannerAd && otherAd instanceof UnionBannerAd) {
                if (ownAd != null && ((UnionBannerAd) ownAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=" + ((UnionBannerAd) ownAd).getAdInfo().ecpm, true);
                    ((BannerAdImpl) ownAd).unifiedBannerView.sendWinNotification(((UnionBannerAd) ownAd).getAdInfo().ecpm);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionBannerAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionFeedAd && otherAd instanceof UnionFeedAd) {
                if (ownAd != null && ((UnionFeedAd) ownAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=" + ((UnionFeedAd) ownAd).getAdInfo().ecpm, true);
                    ((UnionFeedAd) ownAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) ownAd).getAdInfo().ecpm);
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionFeedAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionFullScreenVideoAd && otherAd instanceof UnionFullScreenVideoAd) {
                if (ownAd != null && ((UnionFullScreenVideoAd) ownAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm, true);
                    // The win notice goes to whichever SDK object the wrapper holds. Feed and
                    // splash receive a map with winPrice; the interstitial gets the plain ECPM.
                    if (((FullScreenVideoAdImpl) ownAd).gdtInterstitialAd != null) {
                        ((FullScreenVideoAdImpl) ownAd).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm);
                    } else if (((FullScreenVideoAdImpl) ownAd).gdtFeedView != null) {
                        Map<String, Object> bidding = new HashMap<>();
                        bidding.put("winPrice", ((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm);
                        ((FullScreenVideoAdImpl) ownAd).gdtFeedView.sendWinNotification(bidding);
                    } else if (((FullScreenVideoAdImpl) ownAd).gdtSplashAd != null) {
                        Map<String, Object> bidding = new HashMap<>();
                        bidding.put("winPrice", ((UnionFullScreenVideoAd) ownAd).getAdInfo().ecpm);
                        ((FullScreenVideoAdImpl) ownAd).gdtSplashAd.sendWinNotification(bidding);
                    }
                    AdReporter.reportThirdBiddingCompare("gdt", testSlotId, ((UnionFullScreenVideoAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Failures are reported as bidding errors but not logged here, unlike the loss path.
            AdReporter.reportThirdBiddingError("gdt", testSlotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * 广点通gdt-激励视频广告
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdInfo info) {
        // A null info returns silently. A null slot calls the reward listener's onError and
        // reports 60001 unless bidding.
        if (info == null) {
            return;
        }
        if (slot == null) {
            if (info.rewardListener != null) {
                info.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (info.bidding != true) {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 60001", true);
            return;
        }

        // During bidding, if this unit already has a cached ad, no request is made. adData either
        // absorbs error 60007 or asks the next source.
        if (info.bidding && AdCacheUtils.hasAdUnitCached(slot.getUnitId())) {
            if (info.adData != null && !info.adData.canHandleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                info.adData.loadAd("gdt");
            }
            return;
        }

        // The slot report is queued with the bidding flag, as in the full-screen loaders.
        AdReporter.queueSlotForReport(slot, "gdt", info.bidding);
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=" + slot.getUnitId(), !info.bidding);
        // adImpl 与 isClick 来自 RewardVideoListener
        RewardVideoListener rewardVideoAdListener = new RewardVideoListener() {
            @Override
            public void onADLoad() {
                // Info is built from the SDK reward object held by the listener's adImpl.
                AdInfo2 adInfo = AdInfo2.createAdInfo(slot.getSlotId(), slot.getUnitId(), adImpl.gdtAd);
                adInfo.adId = info.adId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // Bidding price example: ECPM 3000 becomes "30.00". Exceptions are swallowed
                    // and leave cpm unset.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = adImpl.gdtAd.getECPM();
                        adInfo.ecpmLevel = adImpl.gdtAd.getECPMLevel();
                        String ecpm = String.format("%.2f", (float) adImpl.gdtAd.getECPM() / 100);
                        adInfo.cpm = ecpm.replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.adOnlineStatus = slot.getAd_online_staus();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.rtyCn = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adImpl.setAdInfo(adInfo);
                // Bidding drops a creative that duplicates a cached reward ad for this slot, after
                // a fill-same report.
                boolean hasCached = AdSelector.hasCachedRewardAd(slot.getSlotId(), adImpl.gdtAd);
                if (info.bidding && hasCached) {
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(adInfo);
                    if (info.adData != null && !info.adData.canHandleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        info.adData.loadAd("gdt");
                    }
                    return;
                } else {
                    AdReporter.reportAdFill(adInfo);
                    adInfo.respTime = 0L;
                    // Non-bidding reward ads count as shown at fill time.
                    if (info.bidding != true) {
                        AdReporter.reportAdShow(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功", !info.bidding);
                }
                // Bidding results go to adData, everything else to the reward listener.
                if (info.adData != null && info.bidding) {
                    info.adData.onAdData(adImpl);
                } else {
                    if (info.rewardListener != null) {
                        info.rewardListener.onLoad(adImpl);
                    }
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onError(AdError adError) {
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求GDT激励视频广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMsg() + " unitId:" + slot.getUnitId());
                if (info.bidding != true) {
                    AdReporter.reportSlotError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                // A drop report is sent for every failure, bidding or not, before the fallback
                // decision.
                AdReporter.reportAdDrop(slot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
                if (info.adData != null) {
                    // If adData cannot absorb the error, the next source is asked. Without adData,
                    // the reward listener gets the SDK error.
                    if (!info.adData.canHandleError(adError.getErrorCode(), adError.getErrorMsg())) {
                        info.adData.loadAd("gdt");
                        return;
                    }
                } else {
                    if (info.rewardListener != null) {
                        info.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
            }

            @Override
            public void onADShow() {
                // Starts the shared show timer read in onADClose.
                lastShowTime = System.currentTimeMillis();
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {
                if (adImpl.getAdInfo() != null) {
                    // The wrapper's cache time is copied into the info before the impression
                    // report, so it travels with it.
                    adImpl.getAdInfo().cacheTime = adImpl.getCacheTime();
                }
                AdReporter.reportAdImpress(adImpl.getAdInfo());
                // Keyboard monitoring runs from exposure until onADClose stops it.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (adImpl.getAdInfo() != null) {
                    Ak.c(adImpl.getAdInfo().downloadPkgName);
                }
            }

            @Override
            public void onADClick() {
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(adImpl.getAdInfo());
                // Only the first click on an app ad reports download start and registers the
                // package for install matching.
                if (adImpl.getAdInfo() != null && adImpl.getAdInfo().isApp && !isClick) {
                    AdReporter.reportDownloadStart(adImpl.getAdInfo());
                    addInstallListener(adImpl.getAdInfo().downloadPkgName, adImpl.getAdInfo());
                    isClick = true;
                }
            }

            @Override
            public void onADClose() {
                try {
                    // The again dialog is offered before the close and exposure reports are sent.
                    FeedDialogUtils.showAgainDialog(adImpl.getAdInteractionListener(), adImpl.getAdInfo());
                    AdReporter.reportAdClose(adImpl.getAdInfo());
                    // Exposure length is now minus the static lastShowTime set in onADShow.
                    AdReporter.reportAdExposure(adImpl.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=" + slot.getSlotId());
                    //播放关闭之后预加载缓存广告
                    AdLoadDispatcher.preLoadWfVideoAd(adImpl.getAdInfo());

                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }

            }

            @Override
            public void onVideoComplete() {
                if (adImpl.getAdInteractionListener() != null) {
                    adImpl.getAdInteractionListener().onVideoComplete();
                }
                // Completion is reported after the caller's callback runs.
                AdReporter.reportAdComplete(adImpl.getAdInfo());
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (adImpl.getAdInteractionListener() != null) {
                    // The reward callback passes 2 when the feed dialog has been shown and 1
                    // otherwise.
                    adImpl.getAdInteractionListener().onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
                }
                AdInfo2 adInfo = adImpl.getAdInfo();
                // A missing transId becomes the string "null" through concatenation and is still
                // sent as trans_id.
                String transId1 = map.get("transId") + "";
                // Sets the global rewarded flag on UnionAdManagerImpl.
                UnionAdManagerImpl.rewarded = true;
                Map<String, String> params = AdReporter.buildAdParams(adInfo);
                params.put("trans_id", transId1);
                // The ad_reward event combines the standard ad parameters with the SDK transaction
                // id.
                ReportHandler.onEvent("ad_reward", params);

                // For scene 3, the click and countdown tips are removed once the reward is
                // granted.
                if (adInfo != null && adInfo.scene == 3) {
                    ViewUtils.removeClickViewTips();
                    ViewUtils.removeFullCountdownViewTips();
                }
            }
        };
        // Built on the current non-ad activity, with the listener whose adImpl receives this
        // object before loading.
        final RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), rewardVideoAdListener);
        try {
            // Server-side verification uses the device id as user id and slot-based extra params,
            // including the static appId, as custom data. A failure here is ignored and loading
            // continues without the options.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder().setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext())).setCustomData(ExtraParamsUtils.getExtraParams(appId,slot)).build();
            rewardVideoAD.setServerSideVerificationOptions(options);
        } catch (Exception e) {
        }
        // The RewardVideoAD must be stored on the listener's adImpl before loadAD, because
        // onADLoad reads adImpl.gdtAd to build the ad info.
        rewardVideoAdListener.adImpl.gdtAd = rewardVideoAD;
        // Starts the request. Results arrive in onADLoad or onError of the listener above.
        rewardVideoAD.loadAD();
    }
}
