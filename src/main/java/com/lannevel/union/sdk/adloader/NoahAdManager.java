/*
 * Adapts the noah ad SDK to the union ad layer: it starts the SDK once, loads feed, splash and
 * reward video ads, and sends bidding win and loss notices for them. Each load callback builds an
 * AdInfo2 from the slot, gets the ad's price from the SDK or from the slot config depending on
 * wf_switch, and wraps the raw ad in a union wrapper that later callbacks and the notice methods
 * read back. On a failure or an empty result, control passes either to a waterfall callback, which
 * loads the next source, or to the caller's listener with an error code. The static initialized
 * flag is shared state: init sets it, and the splash and reward loaders refuse to run until it is
 * set. Duplicate reward ads are found by checking three static caches in UnionAdManagerImpl.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.AppListUtil;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.BiddingReporter;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.waterfall.AdCallback;
import com.noah.api.AdError;
import com.noah.api.BiddingInfo;
import com.noah.api.BiddingInfoList;
import com.noah.api.NativeAd;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;
import com.noah.replace.ISplashRewardListener;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, and the only mutable state is the initialized flag, so the class works
 * as a process-wide adapter rather than as an object.
 */
public final class NoahAdManager {

    /**
     * Set to true only after NoahSdk.init returns without throwing, and never reset here. init
     * reads it to skip repeat starts, and loadSplashAd and loadRewardVideoAd read it to fail at
     * once before the SDK is ready.
     */
    private static boolean initialized = false;

    /**
     * Handles a win for a noah ad. winnerAd is the noah ad that won and runnerUpAd is the runner-up, if
     * there is one. slotId goes to getAvgCpm and to every report. Any exception is caught, logged
     * and reported as a third_bidding_win error, so a caller never sees it.
     */
    public static void sendWinNotification2(long slotId, Object winnerAd, Object runnerUpAd) {
        try {
            // Only the branch whose type matches winnerAd runs. A winnerAd of any other type does nothing.
            if (winnerAd instanceof UnionRewardVideoAd) {
                // The instanceof test already excludes null. What matters is the AdInfo check: a
                // winner without AdInfo gets no notice and no report.
                if (winnerAd != null && ((UnionRewardVideoAd)winnerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noah sendWinNotification eCpm:" + ((UnionRewardVideoAd)winnerAd).getAdInfo().ecpm, true);
                    double reportPrice;
                    String source = "";
                    // The runner-up price is used only when runnerUpAd is a reward ad with AdInfo.
                    // Otherwise the slot's average cpm is used, and the adn name stays "".
                    if (runnerUpAd != null && runnerUpAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd)runnerUpAd).getAdInfo() != null) {
                        // The lowest cpm is looked up by the runner-up's own AdInfo slotId, not
                        // the slotId parameter. It is fetched even when the cpm is not "1" and the
                        // value goes unused.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)runnerUpAd).getAdInfo().slotId);
                        // A cpm of exactly "1" means the slot's lowest cpm is used instead. A
                        // cpm of "3.25" gives 325 after the ×100 below. A non-numeric
                        // cpm throws here and lands in the catch.
                        double strPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd)runnerUpAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd)runnerUpAd).getAdInfo().cpm);
                        // Multiplying by 100 turns the decimal cpm string into the integer unit
                        // the SDK prices use, the same unit the load paths divide by 100. The
                        // fraction is dropped only at the (int) cast below, so 3.257 becomes 325.7
                        // and then 325.
                        reportPrice = strPrice * 100;

                        // The report is built before the source mapping, and its source decides
                        // below whether the runner-up price is overridden.
                        BiddingReportData biddingReportData = BiddingReporter.buildWinReport("noah", (UnionRewardVideoAd) winnerAd, (UnionRewardVideoAd) runnerUpAd);
                        // Maps the runner-up's source code to the adn name handed to the SDK. A
                        // source outside these three codes leaves the name "".
                        if ("gdt".equals(((UnionRewardVideoAd)runnerUpAd).getAdInfo().source)) {
                            source = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd)runnerUpAd).getAdInfo().source)) {
                            source = "tt";
                        } else if ("ks".equals(((UnionRewardVideoAd)runnerUpAd).getAdInfo().source)) {
                            source = "kuai";
                        }

                        // If buildWinReport names a source, its report cpm replaces the runner-up
                        // price. That value is also written back onto the runner-up's AdInfo, so
                        // later reports carry the same number. For example, a report cpm of 4.5
                        // gives 450, and reportCpm is stored as "4.5".
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            reportPrice = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd)runnerUpAd).getAdInfo().reportCpm = reportPrice / 100 + "";
                            ((UnionRewardVideoAd)runnerUpAd).getAdInfo().reportSource = biddingReportData.getSource();
                        }
                    }
                    else {
                        // With no usable runner-up, the price is the average cpm of the slotId
                        // parameter, scaled the same way. For example, an average of 2.0 gives
                        // 200.
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }

                    // Result "0" marks this entry as a win, while the loss path uses "1". The
                    // double price is cut to an int here.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(source)
                            .setPrice((int) reportPrice)
                            .setBidType("RTB")
                            .setResult("0")
                            .build();
                    // The own price sent is the winner's ecpm, which for a bidding reward ad is
                    // the raw noah price set when it loaded.
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoAdImpl) winnerAd).noahAd.sendNotification(true, ((UnionRewardVideoAd)winnerAd).getAdInfo().ecpm,0, biddingInfoList);

                    // The compare report runs after the SDK notice. If sendNotification throws,
                    // this report is skipped, and the catch sends an error report instead.
                    AdReporter.reportThirdBiddingCompare("noah", slotId, ((UnionRewardVideoAd)winnerAd).getAdInfo(), runnerUpAd, "third_bidding_win");
                }
            } else if (winnerAd instanceof UnionSplashAd) {
                // The same null-AdInfo guard as the reward branch: a splash winner without AdInfo
                // is ignored.
                if (winnerAd != null && ((UnionSplashAd)winnerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noahSplash sendWinNotification eCpm:" + ((UnionSplashAd)winnerAd).getAdInfo().ecpm, true);
                    // Splash prices are passed through unscaled: the runner-up's ecpm goes out as
                    // is, with no ×100. Without a runner-up the price is 0.
                    int reportPrice = 0;
                    String source = "";
                    // The runner-up must itself be a splash ad with AdInfo. Otherwise the adn name
                    // stays "" and the price 0.
                    if (runnerUpAd != null && runnerUpAd instanceof UnionSplashAd && ((UnionSplashAd)runnerUpAd).getAdInfo() != null) {
                        if ("gdt".equals(((UnionSplashAd)runnerUpAd).getAdInfo().source)) {
                            source = "ylh";
                        } else if ("tt".equals(((UnionSplashAd)runnerUpAd).getAdInfo().source)) {
                            source = "tt";
                        } else if ("ks".equals(((UnionSplashAd)runnerUpAd).getAdInfo().source)) {
                            source = "kuai";
                        }
                        // ecpm is already in the SDK's own price unit when wf_switch was "2" at
                        // load.
                        reportPrice = ((UnionSplashAd) runnerUpAd).getAdInfo().ecpm;
                    }
                    else {
                        reportPrice = 0;
                    }

                    // The price is sent as the int ecpm with no cast or scaling, unlike the reward
                    // branch, which scales a cpm string by 100.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(source)
                            .setPrice(reportPrice)
                            .setBidType("RTB")
                            .setResult("0")
                            .build();
                    // A list with a single entry is the only competitor information the SDK gets.
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd)winnerAd).getNoahSplashAd().sendNotification(true, ((UnionSplashAd)winnerAd).getAdInfo().ecpm,0, biddingInfoList);

                    // Runs only after the splash notice succeeds, as in the reward branch.
                    AdReporter.reportThirdBiddingCompare("noah", slotId, ((UnionSplashAd)winnerAd).getAdInfo(), runnerUpAd, "third_bidding_win");
                }
            } else if (winnerAd instanceof UnionFeedAd) {
                // The feed default is the average cpm ×100. It is replaced by the ecpm from runnerUpAd's
                // AdInfo when that is present.
                double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                // runnerUpAd is cast straight to UnionFeedAd. A runner-up of another type throws
                // ClassCastException, which the catch reports as a third_bidding_win error.
                if (runnerUpAd != null && ((UnionFeedAd)runnerUpAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendWinNotification ecpm=" + ((UnionFeedAd)runnerUpAd).getAdInfo().ecpm, true);
                    // The ecpm replaces the scaled average unchanged. A runner-up ecpm of 850 is
                    // sent as 850, while an average cpm of 8.5 would be sent as 850 too.
                    reportPrice = ((UnionFeedAd) runnerUpAd).getAdInfo().ecpm;
                }

                ((UnionFeedAd) winnerAd).getNoahFeedAd().sendWinNotification((int) reportPrice);
                // Unlike the reward and splash branches, the feed branch reports even when the
                // winner's AdInfo is null, because only the runner-up is checked.
                AdReporter.reportThirdBiddingCompare("noah", slotId, ((UnionFeedAd)winnerAd).getAdInfo(), runnerUpAd, "third_bidding_win");
            }
        } catch (Exception e) {
            // Logging the message and reporting the localized message are the only handling.
            // Nothing is rethrown, so the caller cannot tell that the notice failed.
            BLogger.e("UAD_BIDDING_LOG", "noah sendWinNotification Exception:" + e.getMessage());
            AdReporter.reportThirdBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }

    }

    /**
     * Idempotent start: it runs only for a non-empty key while initialized is false. An empty or
     * null key is a silent no-op with no init report. A throw leaves initialized false, so a later
     * call can retry.
     */
    public static void init(final Application app, String noahIds) {
        try {
            if (!TextUtils.isEmpty(noahIds) && !initialized) {
                // The SDK asks this settings object for device data. Here every device ID, IMEI
                // and MAC getter returns "" and the hardware address getter returns null, so the
                // SDK gets only the OAID and the package list supplied below.
                NoahSdkConfig build = new NoahSdkConfig.Builder().setAppKey(noahIds).setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                    public final String getDeviceId(TelephonyManager telephonyManager) {
                        return "";
                    }

                    public final String getDeviceId(TelephonyManager telephonyManager, int slotIndex) {
                        return "";
                    }

                    public final byte[] getHardwareAddress(NetworkInterface networkInterface) {
                        return null;
                    }

                    public final String getImei(TelephonyManager telephonyManager) {
                        return "";
                    }

                    public final String getImei(TelephonyManager telephonyManager, int slotIndex) {
                        return "";
                    }

                    // The flags argument is ignored. The list is built from the package names
                    // AppListUtil gives for the application context, and each name is resolved
                    // with flags 0.
                    public final List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
                        List<PackageInfo> apps = new ArrayList<>();

                        // A single try wraps the whole loop, so the first name the PackageManager
                        // cannot resolve ends the loop. The packages resolved before it are still
                        // returned, for example two of five when the third name fails.
                        try {
                            List<String> sysApps = AppListUtil.getInstance().getPackageNames(app);
                            for (String appName : sysApps) {
                                PackageInfo packageInfo = packageManager.getPackageInfo(appName, 0);
                                apps.add(packageInfo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return apps;
                    }

                    public final String getMacAddress(WifiInfo wifiInfo) {
                        return "";
                    }

                    // Both OAID getters return the same value from the SDK's own GlobalConfig, so
                    // the SDK sees one OAID whichever getter it uses.
                    public final String getOAID() {
                        return GlobalConfig.getOAID();
                    }

                    public final String getOAID2() {
                        return GlobalConfig.getOAID();
                    }

                    // Reports OAID access as granted on every call, without checking anything.
                    public final boolean grantOaidPermission() {
                        return true;
                    }
                }).build();
                // Fully qualified because the imported GlobalConfig is the adx SDK's class used
                // above for the OAID. This is the noah SDK's config, built with its defaults.
                com.noah.api.GlobalConfig config = new com.noah.api.GlobalConfig.Builder().build();
                NoahSdk.init(app, build, config);
                // The flag is set only after NoahSdk.init returns, so a throwing init never marks
                // the SDK as ready.
                initialized = true;
                AdReporter.reportAdInit("noah", 1, "");
                BLogger.d("UAD_LOG", "noah sdk init success", true);
            }
        } catch (Exception e) {
            // A null exception message becomes "" so the init report always gets a string.
            AdReporter.reportAdInit("noah", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "noah sdk init fail:" + e.getMessage(), true);
            e.printStackTrace();
        }
    }

    /**
     * Unlike the splash and reward loaders, this one does not check initialized and sends the
     * request straight to NativeAd.getAd. All results come back through the anonymous listener,
     * which keeps the wrapper for later click, close and show events.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener adListener, final AdCallback callback, final String adId, final boolean isBuff) {
        // The real-slot report is sent before the request, so it is recorded even when the request
        // later fails.
        AdReporter.reportRealSlot(adSlot, "noah");

        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new NativeAd.AdListener() {
            // Set only by the single-ad onAdLoaded. The batch onAdLoaded keeps its wrappers in
            // locals, so after a batch load this stays null and the click, close and show steps
            // that need the wrapper are skipped.
            private FeedAdImpl feedAd;
            // Makes sure the download-start report and the install listener happen once per
            // listener, however many times the ad is clicked.
            private boolean adClickReported;

            public final void onAdClicked(NativeAd ad) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告点击");
                // Without a wrapper there is no AdInfo to report against, so the click is only
                // logged.
                if (this.feedAd != null) {
                    AdReporter.reportAdClick(feedAd.getAdInfo());
                    if (this.feedAd.getInteractionListener() != null) {
                        this.feedAd.getInteractionListener().onAdClicked(null, feedAd.getAdInfo());
                    }
                    // Only app-download ads start the install tracking, and only on the first
                    // click.
                    if (feedAd.getAdInfo() != null && feedAd.getAdInfo().isApp && !adClickReported) {
                        AdReporter.reportDownloadStart(feedAd.getAdInfo());
                        GdtAdHelper.addInstallListener(feedAd.getAdInfo().downloadPkgName, feedAd.getAdInfo());
                        adClickReported = true;
                    }
                }
            }

            // The SDK's close is forwarded as a dislike selection with index 1 and an empty
            // reason, so the host removes the ad the same way it would after a user dislike.
            public final void onAdClosed(NativeAd ad) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告onADClosed");
                if (this.feedAd != null && this.feedAd.getDislikeCallback() != null) {
                    this.feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            // If a waterfall callback exists and has not yet been requested, the next source is
            // loaded and the listener is not told. Only otherwise does the listener get onError,
            // with code 0 and "" when adError is null.
            public final void onAdError(AdError adError) {
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("noah");
                } else if (adListener != null) {
                    adListener.onError(adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMessage() : "");
                }

                if (adError != null) {
                    // Buffer loads skip the slot error report, but the failure is still logged
                    // below.
                    if (!isBuff) {
                        AdReporter.reportSlotError(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告失败 " + adError.getErrorCode() + " : " + adError.getErrorMessage());
                }
            }

            // SDK events are ignored.
            public final void onAdEvent(NativeAd ad, int event, Object data) {
            }

            public final void onAdLoaded(NativeAd ad) {
                // A null ad is treated like a failure, routed through the same
                // callback-or-listener choice. The 60008 report goes out whether or not this is a
                // buffer load.
                if (ad == null) {
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("noah");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }

                    AdReporter.reportAdError(adSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                    // The early return keeps a wrapper from being built around a null ad.
                    return;
                }

                // The slot's display settings are copied onto the AdInfo so the wrapper can render
                // and report without the slot.
                AdInfo2 adInfo = AdInfo2.create(adSlot.getSlotId(), adSlot.getUnitId(), ad);
                adInfo.adId = adId;
                adInfo.appInfo = adSlot.getAppInfo();
                adInfo.webInfo = adSlot.getWebInfo();
                adInfo.template = adSlot.getTemplate();
                adInfo.expressViewWidth = adSlot.getExpressViewWidth();
                adInfo.expressViewHeight = adSlot.getExpressViewHeight();
                // If the price read or the formatting throws, ecpm and cpm keep whatever
                // AdInfo2.create set, and the load still completes.
                try {
                    String cpmStr = "";
                    // With wf_switch "2" the live SDK price is used, and otherwise the slot's
                    // configured cpm. The SDK price is in hundredths: 1234 becomes ecpm 1234 and
                    // cpm "12.34". The comma replace keeps a '.' decimal point in locales
                    // that format with a comma.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.ecpm = (int)ad.getPrice();
                        cpmStr = String.format("%.2f", (float) ad.getPrice() / 100f).replace(",", ".");
                    } else {
                        cpmStr = adSlot.getCpm();
                    }
                    adInfo.cpm = cpmStr;
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", "feedAd NOAH cpm error:" + e.getMessage());
                }
                // The waterfall fields are copied outside the try, so they are set even when the
                // price step fails.
                adInfo.wfSwitch = adSlot.getWf_switch();
                adInfo.wfSort = adSlot.getWf_sort();
                adInfo.validTime = adSlot.getValid_time();
                adInfo.rtyCn = adSlot.getRty_cn();
                // Kept in the listener field so the later click, close and show callbacks can
                // reach this ad's AdInfo and listeners.
                this.feedAd = new FeedAdImpl(ad, adInfo, isBuff, adSlot);
                List<UnionFeedAd> adList = new ArrayList<>();
                adList.add(this.feedAd);
                // Fill is reported before the listener's onLoad, so the report exists even if the
                // host's callback throws.
                AdReporter.reportAdFill(adInfo);
                BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + this.feedAd.toString());
                if (adListener != null) {
                    adListener.onLoad(adList);
                }
            }

            // An empty list is handled the same as null, including the 60008 error report.
            public final void onAdLoaded(List<NativeAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("noah");
                    } else if (adListener != null) {
                        adListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }

                    AdReporter.reportAdError(adSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                } else {
                    List<UnionFeedAd> adList = new ArrayList<>();
                    // Each ad gets its own AdInfo2, wrapper and fill report, but the listener gets
                    // a single onLoad with the whole list.
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo2 adInfo = AdInfo2.create(adSlot.getSlotId(), adSlot.getUnitId(), ads.get(i));
                        adInfo.adId = adId;
                        adInfo.appInfo = adSlot.getAppInfo();
                        adInfo.webInfo = adSlot.getWebInfo();
                        adInfo.template = adSlot.getTemplate();
                        adInfo.expressViewWidth = adSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = adSlot.getExpressViewHeight();
                        try {
                            String cpmStr = "";
                            if ("2".equals(adSlot.getWf_switch())) {
                                // Each ad in the batch takes its own price.
                                adInfo.ecpm = (int)ads.get(i).getPrice();
                                cpmStr = String.format("%.2f", (float) ads.get(i).getPrice() / 100f).replace(",", ".");
                            } else {
                                cpmStr = adSlot.getCpm();
                            }
                            adInfo.cpm = cpmStr;
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                        }
                        adInfo.wfSwitch = adSlot.getWf_switch();
                        adInfo.wfSort = adSlot.getWf_sort();
                        adInfo.validTime = adSlot.getValid_time();
                        adInfo.rtyCn = adSlot.getRty_cn();

                        FeedAdImpl feedAd = new FeedAdImpl(ads.get(i), adInfo, isBuff, adSlot);
                        adList.add(feedAd);

                        AdReporter.reportAdFill(adInfo);
                        BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 " + feedAd.toString());
                    }

                    if (adListener != null) {
                        adListener.onLoad(adList);
                    }
                }
            }

            // The show report is skipped for buffer loads, but the impression report is not. Both
            // need the wrapper.
            public final void onAdShown(NativeAd ad) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                if (feedAd != null && this.feedAd.getInteractionListener() != null) {
                    this.feedAd.getInteractionListener().onAdShow(null, feedAd.getAdInfo());
                }
                if (!isBuff && this.feedAd != null) {
                    AdReporter.reportAdShow(this.feedAd.getAdInfo());
                }
                if (this.feedAd != null) {
                    AdReporter.reportAdImpress(this.feedAd.getAdInfo());
                }
                // Runs after every show, even without a wrapper, so the next feed waterfall
                // preloads as soon as an ad is seen.
                UnionAdManagerImpl.getInstance().preloadFeedWf(adSlot);
            }

            // Download status changes are ignored.
            public final void onDownloadStatusChanged(NativeAd ad, int status) {
            }
        });
    }

    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener adListener, final AdCallback callback, final String adId, long fetchDelay, final boolean isBuff) {
        // Checked before any request. When the SDK is not started and a waterfall callback is
        // still unrequested, the load passes to the next source. Otherwise the listener gets
        // 60001. The report code is 60006 when not started and 60001 when only the slot is null,
        // and a null slot is reported as slot 0.
        if (adSlot == null || !initialized) {
            if (adListener != null) {
                if (!initialized && callback != null && !callback.isRequested()) {
                    callback.loadAd("noah");
                    BLogger.e("UAD_LOG", "noah请求开屏广告未初始化，进行补余", true);
                } else {
                    adListener.onError(60001, "noah请求开屏广告错误");
                }
            }

            AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "noah", !initialized ? 60006 : 60001, "");
            BLogger.e("UAD_LOG", "noah请求开屏广告错误：60001", true);
            return;
        }

        // This point is reached only with a slot and a started SDK, so the real-slot report covers
        // only requests that are actually sent.
        AdReporter.reportRealSlot(adSlot, "noah");
        BLogger.d("UAD_LOG", "noah请求开屏广告unitId:" + adSlot.getUnitId() + " timeout:" + fetchDelay);
        // Created before the request so every callback below shares one wrapper. It stays empty
        // until onAdLoaded fills it.
        final UnionSplashAd splashAd = new SplashAdImpl("noah");

        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, adSlot.getUnitId(), new SplashAd.AdListener() {
            private boolean adClickReported;

            // The slot error report for non-buffer loads is sent before control goes to the
            // callback or the listener, so the report happens whichever of them handles the error.
            public final void onAdError(AdError adError) {
                BLogger.e("UAD_LOG", "noah开屏onAdError:" + adError.toString());
                if (isBuff) {
                    String error = "";
                    error = adError.getErrorCode() + ":" + adError.getErrorMessage();
                } else {
                    AdReporter.reportSlotError(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                }

                // Same routing as the feed loader: an unrequested waterfall callback takes
                // precedence over the listener.
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("noah");
                } else if (adListener != null) {
                    adListener.onError(adError.getErrorCode(), "noah请求开屏广告失败:" + adError.getErrorMessage());
                }
            }

            public final void onAdExtraStat(int type, String key, Map<String, String> data) {
                BLogger.d("UAD_LOG", "noah开屏onAdExtraStat：" + type + " s:" + key);
            }

            public final void onAdLoaded(SplashAd ad) {
                // A null ad produces the same callback-or-listener choice as an error, and the
                // 60008 report is sent only for non-buffer loads.
                if (ad == null) {
                    if (callback != null && !callback.isRequested()) {
                        callback.loadAd("noah");
                    } else if (adListener != null) {
                        adListener.onError(-1, "noah请求开屏广告无返回数据");
                    }
                    if (isBuff) {
                        adSlot.getSlotId();
                    } else {
                        AdReporter.reportAdError(adSlot.getSlotId(), "noah", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "noah请求开屏广告无返回数据", true);
                } else {
                    // The unit id is also set explicitly below, after the price step.
                    AdInfo2 adInfo = AdInfo2.create(adSlot.getSlotId(), adSlot.getUnitId(), ad);
                    adInfo.adId = adId;
                    // The same price rule as the feed ads: with wf_switch "2", an SDK price of
                    // 1500 gives ecpm 1500 and cpm "15.00". Otherwise the slot cpm is used and
                    // ecpm is left as created.
                    try {
                        String cpmStr = "";
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.ecpm = (int)ad.getPrice();
                            cpmStr = String.format("%.2f", (float) ad.getPrice() / 100f).replace(",", ".");
                        } else {
                            cpmStr = adSlot.getCpm();
                        }
                        adInfo.cpm = cpmStr;
                    } catch (Exception e) {
                        // the price stays unset
                    }
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.unitId = adSlot.getUnitId();
                    adInfo.validTime = adSlot.getValid_time();

                    // The response time is measured from the slot's start-fetch time and set just
                    // before the fill report. It is reset to 0 right after, so only that report
                    // carries it.
                    adInfo.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    // The raw splash ad is stored on the wrapper so that sendWinNotification2 and
                    // sendLossNotification can reach it through getNoahSplashAd.
                    splashAd.setAdInfo(adInfo);
                    splashAd.setNoahSplashAd(ad);
                    AdReporter.reportAdFill(adInfo);
                    adInfo.respTime =0;
                    if (adListener != null) {
                        adListener.onLoad(splashAd);
                    }
                    BLogger.d("UAD_LOG", "noah请求开屏广告成功" + "cpm:" + adInfo.cpm + " wf:" + adInfo.wfSwitch);
                }
            }

            // Reads the shared wrapper's AdInfo, so a click before a load would report with
            // whatever AdInfo the wrapper holds.
            public final void onAdClicked(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdClicked：" + ad.getAdId());
                AdReporter.reportAdClick(splashAd.getAdInfo());

                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }

                // As in the feed listener, the download-start report and the install listener are
                // tied to the first click on an app ad.
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp && !adClickReported) {
                    AdReporter.reportDownloadStart(splashAd.getAdInfo());
                    GdtAdHelper.addInstallListener(splashAd.getAdInfo().downloadPkgName, splashAd.getAdInfo());
                    adClickReported = true;
                }
            }

            // Splash rewards are only logged and are not forwarded to the host.
            public final void onAdReward(ISplashRewardListener rewardListener) {
                BLogger.d("UAD_LOG", "noah开屏onAdReward...");
            }

            // Splash shows report an impression only. Unlike the feed and reward paths, no
            // separate show report is sent here.
            public final void onAdShown(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdShown：" + ad.getAdId());
                AdReporter.reportAdImpress(splashAd.getAdInfo());

                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            // The skip report and the host callback run in this order on each skip event.
            public final void onAdSkip(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdSkip：" + ad.getOriginData());
                AdReporter.reportAdSkip(splashAd.getAdInfo());

                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            // Countdown end is reported and forwarded the same way as a skip, through its own
            // report and callback.
            public final void onAdTimeOver(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdTimeOver：" + ad.getOriginData());
                AdReporter.reportTimeOver(splashAd.getAdInfo());

                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            // Intercepted clicks and landing page shows are only logged.
            public final void onInterceptClick(int type, Map<String, String> data) {
                BLogger.d("UAD_LOG", "noah开屏onInterceptClick：" + String.valueOf(type));
            }

            public final void onSplashLpShow(boolean shown) {
                BLogger.d("UAD_LOG", "noah开屏onSplashLpShow：" + String.valueOf(shown));
            }
        });
    }

    /**
     * adInfo carries the request context: the bidding flag, the waterfall handle adData and the
     * host's rewardListener. A null adInfo returns at once with no report and no callback.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final AdInfo adInfo) {
        if (adInfo == null) return;
        // The listener gets 60006 whether the cause is a null slot or a SDK that is not started.
        // The error report is sent only for non-bidding requests, with 60006 or 60001 by cause.
        if (adSlot == null || !initialized) {
            if (adInfo.rewardListener != null) {
                adInfo.rewardListener.onError(60006, "noah请求激励视频广告错误");
            }

            if (adInfo.bidding) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "noah", !initialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "noah请求激励视频广告错误:60006", true);
            return;
        }
        // a bidding request for a unit that is already cached goes back to the waterfall
        if (adInfo.bidding && AdCacheUtils.hasAdUnitCached(adSlot.getUnitId())) {
            // adData gets the first chance to absorb the duplicate. Only when canHandleError
            // returns false does the waterfall move on to its next source.
            if (adInfo.adData != null && !adInfo.adData.canHandleError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                adInfo.adData.loadAd("noah");
            }
            return;
        }
        BLogger.d("UAD_LOG", "noah请求激励视频广告unitId:" + adSlot.getUnitId() + " wfSwitch:" + adSlot.getWf_switch());
        // Each request asks for exactly one ad.
        adSlot.setAdCount(1);
        // The slot is queued with the bidding flag instead of being reported at once as the other
        // formats do.
        AdReporter.queueSlotForReport(adSlot, "noah", adInfo.bidding);
        // Created before the request so every callback shares one wrapper. Its AdInfo and raw ad
        // are set in onAdLoaded.
        final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl("noah");

        RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new RewardedVideoAd.AdListener() {
            // Set in onAdShown and read in onAdClosed to report how long the ad was on screen.
            private long showTime = 0;

            // The slot error report is skipped for bidding requests. A waterfall handle takes
            // precedence over the listener, and the listener hears of the error only when there is
            // no adData.
            public final void onAdError(AdError adError) {
                BLogger.d("UAD_LOG", "noah onAdError:" + adError.toString());
                if (!adInfo.bidding) {
                    AdReporter.reportSlotError(adSlot, "noah", 60007, adError.toString());
                }
                BLogger.e("UAD_LOG", adSlot.getUnitId() + "noah请求激励视频广告失败：" + adError.toString());
                if (adInfo.adData != null) {
                    if (!adInfo.adData.canHandleError(adError.getErrorCode(), adError.getErrorMessage())) {
                        adInfo.adData.loadAd("noah");
                    }
                } else if (adInfo.rewardListener != null) {
                    adInfo.rewardListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                }
            }

            public final void onAdClicked(RewardedVideoAd ad) {
                BLogger.d("UAD_LOG", "noah onAdClicked cpm:" + ad.getPrice());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdReporter.reportAdClick(rewardVideoAd.getAdInfo());
            }

            // The again-dialog, close report, exposure report and preload share one try, so a
            // throw in one step skips the steps after it and is only logged.
            public final void onAdClosed(RewardedVideoAd ad) {
                try {
                    BLogger.d("UAD_LOG", "noah onAdClosed cpm:" + ad.getPrice());
                    FeedDialogUtils.showAgainDialog(rewardVideoAd.getAdInteractionListener(), rewardVideoAd.getAdInfo());
                    AdReporter.reportAdClose(rewardVideoAd.getAdInfo());
                    // Duration is the time since onAdShown stored showTime, for example 30000 for
                    // an ad shown 30 seconds before closing.
                    AdReporter.reportAdExposure(rewardVideoAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdLoadDispatcher.preLoadWfVideoAd(rewardVideoAd.getAdInfo());
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "noah onAdClosed Exception:" + e.getMessage());
                }
            }

            public final void onAdLoaded(RewardedVideoAd ad) {
                // Unlike onAdError, this path asks adData whether it has already been requested
                // rather than whether it can handle the error.
                if (ad == null) {
                    if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                        adInfo.adData.loadAd("noah");
                    } else if (adInfo.rewardListener != null) {
                        adInfo.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                    }

                    if (adInfo.bidding) {
                        adSlot.getSlotId();
                    } else {
                        AdReporter.reportAdError(adSlot.getSlotId(), "noah", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "noah请求激励视频广告无返回数据");
                } else {
                    // The AdInfo2 copies the request's adId and the slot's waterfall and retry
                    // fields, so it can be reported and cached on its own.
                    AdInfo2 adInfo2 = AdInfo2.create(adSlot.getSlotId(), adSlot.getUnitId(), ad);
                    adInfo2.adId = adInfo.adId;
                    adInfo2.appInfo = adSlot.getAppInfo();
                    adInfo2.webInfo = adSlot.getWebInfo();
                    adInfo2.wfSwitch = adSlot.getWf_switch();
                    adInfo2.wfSort = adSlot.getWf_sort();
                    adInfo2.validTime = adSlot.getValid_time();

                    // Set before the fill report and reset to 0 after it in the non-duplicate
                    // path, so only the first fill report carries the response time.
                    adInfo2.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                    adInfo2.reqCount = adSlot.getReq_count();
                    adInfo2.rtyCn = adSlot.getRty_cn();
                    adInfo2.isForce = adSlot.isIs_force();

                    adInfo2.source = "noah";

                    try {
                        String cpmStr = "";
                        // Same price rule as the other formats: with wf_switch "2", an SDK price
                        // of 850 gives ecpm 850 and cpm "8.50".
                        if ("2".equals(adSlot.getWf_switch())) {
                            BLogger.d("UAD_LOG", "noah cpm:" + ad.getPrice());
                            adInfo2.ecpm = (int)ad.getPrice();
                            cpmStr = String.format("%.2f", (float) ad.getPrice() / 100f).replace(",", ".");
                        } else {
                            cpmStr = adSlot.getCpm();
                        }
                        adInfo2.cpm = cpmStr;
                    } catch (Exception se) {
                        // the price stays unset
                    }
                    // Both are set before the duplicate check, which reads noahAd from the
                    // wrapper.
                    rewardVideoAd.setAdInfo(adInfo2);
                    rewardVideoAd.noahAd = ad;
                    // Compares this ad's SDK session id with the AdInfo sessionIds of ads already
                    // cached for this slot.
                    boolean isSameRequestId = isSameRequestId(adSlot.getSlotId(), rewardVideoAd.noahAd);
                    BLogger.d("UAD_LOG", "noah isSameRequestId:" + isSameRequestId + " isBuff:" + adInfo.bidding);
                    // Duplicates matter only for bidding loads. A duplicate is reported as a same
                    // fill and never reaches onAdData, and the waterfall moves on unless adData
                    // absorbs the error.
                    if (adInfo.bidding && isSameRequestId) {
                        BLogger.d("UAD_LOG", "noah请求激励视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportAdFillSame(adInfo2);
                        if (adInfo.adData != null
                                && !adInfo.adData.canHandleError(60007, "noah请求激励视频广告成功、存在相同的物料，不做缓存")) {
                            adInfo.adData.loadAd("noah");
                        }
                    } else {
                        AdReporter.reportAdFill(adInfo2);
                        adInfo2.respTime = 0;
                        // Bidding loads skip the show report here.
                        if (!adInfo.bidding) {
                            AdReporter.reportAdShow(adInfo2);
                        }
                        BLogger.d("UAD_LOG", "noah请求激励视频广告成功");
                        // A bidding load with a waterfall handle hands the wrapper to adData.
                        // Every other case, including a bidding load without adData, goes to the
                        // host listener.
                        if (adInfo.adData != null && adInfo.bidding) {
                            adInfo.adData.onAdData(rewardVideoAd);
                        } else if (adInfo.rewardListener != null) {
                            adInfo.rewardListener.onLoad(rewardVideoAd);
                        }
                    }
                }
            }

            // showTime is stored before the impression report and the host callback, so onAdClosed
            // always measures from this point.
            public final void onAdShown(RewardedVideoAd ad) {
                BLogger.d("UAD_LOG", "noah onAdShown cpm:" + ad.getPrice());
                showTime = System.currentTimeMillis();
                AdReporter.reportAdImpress(rewardVideoAd.getAdInfo());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onAdShow();
                }
            }

            // The second argument is 2 while UnionAdManagerImpl.feedDialogShown is set and 1
            // otherwise, so the host can tell which reward this is.
            public final void onRewarded(RewardedVideoAd ad) {
                BLogger.d("UAD_LOG", "noah onRewarded cpm:" + ad.getPrice());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onRewardVerify(true, UnionAdManagerImpl.feedDialogShown ? 2 : 1, 0, "");
                }
                AdReporter.reportAdReward(rewardVideoAd.getAdInfo());
            }

            // The host callback runs before the completion report.
            public final void onVideoEnd(RewardedVideoAd ad) {
                BLogger.d("UAD_LOG", "noah onVideoEnd cpm:" + ad.getPrice());
                if (rewardVideoAd.getAdInteractionListener() != null) {
                    rewardVideoAd.getAdInteractionListener().onVideoComplete();
                }
                AdReporter.reportAdComplete(rewardVideoAd.getAdInfo());
            }

            // Video start is only logged.
            public final void onVideoStart(RewardedVideoAd ad) {
                BLogger.d("UAD_LOG", "noah onVideoStart cpm:" + ad.getPrice());
            }
        });
    }

    /**
     * Checks the three reward caches in order, the main cache, then the waterfall cache, then the
     * bidding cache, and returns true at the first cached AdInfo whose sessionId equals the ad's
     * session id. A null session id, or a cached ad without AdInfo, throws inside the try and
     * gives false, even if a later cache would have matched.
     */
    static boolean isSameRequestId(long slotId, RewardedVideoAd noahAd) {
        try {
            String requestId = noahAd.getSessionId();
            BLogger.d("UAD_LOG", "noah RequestId:" + requestId);
            // Each cache must be non-null and non-empty and hold a non-empty list for this slot
            // before its loop runs. A missing key or an empty list just moves on to the next
            // cache.
            if (UnionAdManagerImpl.rewardVideoCache != null &&
                    UnionAdManagerImpl.rewardVideoCache.size() > 0 &&
                    UnionAdManagerImpl.rewardVideoCache.containsKey(slotId) &&
                    UnionAdManagerImpl.rewardVideoCache.get(slotId) != null &&
                    UnionAdManagerImpl.rewardVideoCache.get(slotId).size() > 0) {
                List<UnionRewardVideoAd> ads = UnionAdManagerImpl.rewardVideoCache.get(slotId);
                for (int i = 0; i < ads.size(); i++) {
                    if (requestId.equals(ads.get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }

            if (UnionAdManagerImpl.rewardVideoWaterfallCache != null &&
                    UnionAdManagerImpl.rewardVideoWaterfallCache.size() > 0 &&
                    UnionAdManagerImpl.rewardVideoWaterfallCache.containsKey(slotId) &&
                    UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId) != null &&
                    UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId).size() > 0) {
                List<UnionRewardVideoAd> ads = UnionAdManagerImpl.rewardVideoWaterfallCache.get(slotId);
                for (int i = 0; i < ads.size(); i++) {
                    if (requestId.equals(ads.get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }

            if (UnionAdManagerImpl.rewardVideoBiddingCache != null &&
                    UnionAdManagerImpl.rewardVideoBiddingCache.size() > 0 &&
                    UnionAdManagerImpl.rewardVideoBiddingCache.containsKey(slotId) &&
                    UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId) != null &&
                    UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId).size() > 0) {
                List<UnionRewardVideoAd> ads = UnionAdManagerImpl.rewardVideoBiddingCache.get(slotId);
                for (int i = 0; i < ads.size(); i++) {
                    if (requestId.equals(ads.get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_LOG", "noah RequestId Exception:" + e.getMessage());
            return false;
        }
        return false;
    }

    /**
     * Handles a loss for a noah ad. lostAd is the noah ad that lost and winnerAd is the winner, or null
     * when there was none. Result "1" marks a loss. Exceptions are caught and reported as
     * third_bidding_loss errors.
     */
    public static void sendLossNotification(long slotId, Object winnerAd, Object lostAd) {
        try {
            // Entered when either argument is a reward ad. Inside, a winner with AdInfo gives a
            // priced loss, and no winner gives an average-price loss. A winner without AdInfo
            // sends nothing.
            if (winnerAd instanceof UnionRewardVideoAd || lostAd instanceof UnionRewardVideoAd) {
                BLogger.d("UAD_BIDDING_LOG", "noah 竞败");
                String source = "";
                if (winnerAd != null && ((UnionRewardVideoAd)winnerAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)winnerAd).getAdInfo().slotId);
                    // As on the win path, a winner cpm of "1" means the slot's lowest cpm is
                    // used. A cpm of "6.2" becomes a price of 620.
                    String strPrice = "1".equals(((UnionRewardVideoAd)winnerAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd)winnerAd).getAdInfo().cpm;

                    // A non-numeric cpm throws NumberFormatException here, and the catch reports
                    // it as a third_bidding_loss error.
                    double lowestCpmView = Double.valueOf(strPrice);
                    double priceView = lowestCpmView*100;
                    // The cast drops the fraction: 6.257 gives 625.7 and then a price of 625.
                    int price = (int) priceView;
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification lowestCpm:" + lowestCpm + " reportPrice:" + price + " strPrice：" + priceView, true);

                    BiddingReportData biddingReportData = BiddingReporter.buildLossReport("noah", (UnionRewardVideoAd) winnerAd, (UnionRewardVideoAd) lostAd);

                    // If buildLossReport names a source, its report cpm overrides the winner price,
                    // and the result is written back onto the noah ad's AdInfo.
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        // Division by 100.0 keeps the decimals in the stored string. A report cpm
                        // of 4.567 gives price 456 and reportCpm "4.56".
                        price = (int) (biddingReportData.getReportCpm() * 100);
                        ((UnionRewardVideoAd) lostAd).getAdInfo().reportCpm = price / 100.0 + "";
                        ((UnionRewardVideoAd) lostAd).getAdInfo().reportSource = biddingReportData.getSource();
                    }
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification reportPrice:" + price);

                    // The winner's source code picks the adn name. Any other code sends "".
                    if ("gdt".equals(((UnionRewardVideoAd)winnerAd).getAdInfo().source)) {
                        source = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd)winnerAd).getAdInfo().source)) {
                        source = "tt";
                    } else if ("ks".equals(((UnionRewardVideoAd)winnerAd).getAdInfo().source)) {
                        source = "kuai";
                    }
                    // Result "1" marks a loss. The price is the winner's scaled cpm or the report
                    // override.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(source)
                            .setPrice(price)
                            .setBidType("RTB")
                            .setResult("1")
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoAdImpl) lostAd).noahAd.sendNotification(false, ((UnionRewardVideoAd)lostAd).getAdInfo().ecpm, 1, biddingInfoList);
                    AdReporter.reportThirdBiddingCompare("noah", slotId, ((UnionRewardVideoAd)winnerAd).getAdInfo(), (UnionRewardVideoAd) lostAd, "third_bidding_loss");
                } else if (winnerAd == null && lostAd != null) {
                    // The average is cut to an int before the ×100, so 2.7 becomes 2 and the price
                    // sent is 200.
                    int avgCpm = (int) AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification:" + avgCpm);
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName("other")
                            .setPrice(avgCpm*100)
                            .setBidType("RTB")
                            .setResult("1")
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((RewardVideoAdImpl) lostAd).noahAd.sendNotification(false, ((UnionRewardVideoAd)lostAd).getAdInfo().ecpm, 1, biddingInfoList);
                    // A null winner is passed, so the compare report records a loss with no
                    // winning AdInfo.
                    AdReporter.reportThirdBiddingCompare("noah", slotId, null, lostAd, "third_bidding_loss");
                }
            } else if (!(winnerAd instanceof UnionSplashAd) && !(lostAd instanceof UnionSplashAd)) {
                if (winnerAd instanceof UnionFeedAd || lostAd instanceof UnionFeedAd) {
                    if (winnerAd != null && ((UnionFeedAd)winnerAd).getAdInfo() != null) {
                        // The log line parses the winner's cpm before the "1" substitution, so a
                        // non-numeric cpm throws here, before any notice is sent.
                        BLogger.d("UAD_FEED_LOG", "noah feed sendLossNotification ecpm=" + Double.parseDouble(((UnionFeedAd)winnerAd).getAdInfo().cpm) * 100);
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd)winnerAd).getAdInfo().slotId);
                        String strPrice = "1".equals(((UnionFeedAd)winnerAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionFeedAd)winnerAd).getAdInfo().cpm;

                        // Scaled as in the reward path. A winner cpm of "5.5" sends 550 along with
                        // the fixed code 1.
                        double lowestCpmView = Double.valueOf(strPrice);
                        ((UnionFeedAd) lostAd).getNoahFeedAd().sendLossNotification((int) (lowestCpmView * 100), 1);
                        AdReporter.reportThirdBiddingCompare("noah", slotId, ((UnionFeedAd)winnerAd).getAdInfo(), lostAd, "third_bidding_loss");
                    } else if (winnerAd == null && lostAd != null) {
                        // Here the average stays a double until after the ×100, so 2.7 sends 270,
                        // unlike the reward branch above.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=" + String.valueOf(avgCpm), true);
                        ((UnionFeedAd) lostAd).getNoahFeedAd().sendLossNotification((int) (avgCpm * 100), 1);
                        AdReporter.reportThirdBiddingCompare("noah", slotId, null, lostAd, "third_bidding_loss");
                    }
                }
            } else {

                // Reached when at least one argument is a splash ad and neither is a reward ad.
                // Only a winner with AdInfo leads to a notice.
                BLogger.d("UAD_BIDDING_LOG", "noahSplash loss");
                int price = 0;
                String source = "";
                // A missing winner or a winner without AdInfo sends no notice and no report for
                // splash losses.
                if (winnerAd != null && ((UnionSplashAd)winnerAd).getAdInfo() != null) {

                    if ("gdt".equals(((UnionSplashAd)winnerAd).getAdInfo().source)) {
                        source = "ylh";
                    } else if ("tt".equals(((UnionSplashAd)winnerAd).getAdInfo().source)) {
                        source = "tt";
                    } else if ("ks".equals(((UnionSplashAd)winnerAd).getAdInfo().source)) {
                        source = "kuai";
                    }
                    // For splash, the winner's ecpm is sent unscaled. Nothing is sent when there
                    // is no winner.
                    int lowestCpm = ((UnionSplashAd)winnerAd).getAdInfo().ecpm;
                    // Splash prices stay in the SDK's own unit, so no scaling is applied.
                    price = lowestCpm;
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(source)
                            .setPrice(price)
                            .setBidType("RTB")
                            .setResult("1")
                            .build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();
                    ((UnionSplashAd) lostAd).getNoahSplashAd().sendNotification(false, ((UnionSplashAd)lostAd).getAdInfo().ecpm, 1, biddingInfoList);
                    // The compare report runs after the SDK notice, so it is skipped if the notice
                    // throws.
                    AdReporter.reportThirdBiddingCompare("noah", slotId, ((UnionSplashAd)winnerAd).getAdInfo(), lostAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            // Exceptions end here with a log and an error report and are not rethrown to the
            // caller.
            BLogger.e("UAD_BIDDING_LOG", "noah sendLossNotification Exception:" + e.getMessage());
            AdReporter.reportThirdBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }
}
