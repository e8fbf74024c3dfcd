/*
 * Adapts the Sigmob (WindAds) SDK to the union ad layer: it initializes the SDK, loads splash,
 * rewarded video, full-screen splash and full-screen interstitial ads, and sends bidding win and
 * loss notices. Each loader builds a Sigmob request and wraps the result in a union ad object
 * (SplashAdImpl, RewardVideoAdImpl or FullScreenVideoAdImpl). It stores the Sigmob ad on that
 * wrapper before calling loadAd. On load success it fills an AdInfo2 from the slot and hands the
 * wrapper to a bidding collector (adData) or a load listener. The static sdkInitialized flag is
 * set by the init success callback and gates the rewarded and interstitial loaders, so initSdk
 * must succeed before those can request ads. The win and loss senders read the Sigmob ad back from
 * the wrapper fields to send prices to the SDK and to AdReporter.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.AppListUtil;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.cache.BiddingReporter;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.waterfall.AdCallback;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static. Apart from sdkInitialized, each loaded ad's state lives in its wrapper
 * object and in the anonymous listener created for it.
 */
public final class SmbAdHandler {

    /**
     * Set to true only inside onInitializationSuccess and never reset in this class. While it is
     * true, initSdk does nothing. While it is false, loadRewardVideoAd and
     * loadFullScreenInterstitialAd fail at once with an error.
     */
    static boolean sdkInitialized;


    /**
     * Tells Sigmob that its ad curAd won a comparison against compAd, then files a
     * third_bidding_win compare report. The branch is picked by curAd's type (rewarded,
     * full-screen or splash); any other type does nothing. Each branch sends AUCTION_PRICE as
     * curAd's ecpm and HIGHEST_LOSS_PRICE as the loser's price times 100, so cpm 2.5 becomes
     * 250.0. Any exception, such as a failed cast or an unparsable cpm string, is logged and
     * reported as a third-bidding error instead.
     */
    public static void sendWinNotification(long slotId, Object curAd, Object compAd) {
        try {
            if (curAd instanceof UnionRewardVideoAd) {
                // The instanceof check already excludes null, so this test matters only for
                // getAdInfo. A rewarded ad with no AdInfo is skipped silently, with neither a
                // notice nor a report.
                if (curAd != null && ((UnionRewardVideoAd) curAd).getAdInfo() != null) {
                    double reportPrice = 0;
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification ecpm:" + ((UnionRewardVideoAd) curAd).getAdInfo().ecpm);
                    // The loser's own price is used only when compAd is also a rewarded ad with
                    // AdInfo. Otherwise the else branch falls back to the slot's average cpm.
                    if (compAd != null && compAd instanceof UnionRewardVideoAd
                            && ((UnionRewardVideoAd) compAd).getAdInfo() != null) {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) compAd).getAdInfo().slotId);
                        // A cpm of exactly "1" is replaced by the lowest cpm configured for the
                        // loser's slot id. For example, cpm "1" with a lowest cpm of 5 yields "5"
                        // and a price of 500.0, while cpm "3.2" is used as it is.
                        String ecpm = "1".equals(((UnionRewardVideoAd) compAd).getAdInfo().cpm) ?
                                String.valueOf(lowestCpm) : ((UnionRewardVideoAd) compAd).getAdInfo().cpm;
                        // A non-numeric cpm makes parseDouble throw here, which jumps to the
                        // catch, so no win notice or compare report is sent.
                        reportPrice = Double.parseDouble(ecpm) * 100;
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification reportPrice:" + reportPrice);

                        //进行竞胜上报
                        BiddingReportData biddingReportData =
                                BiddingReporter.buildWinReport("smb", (UnionRewardVideoAd) curAd, (UnionRewardVideoAd) compAd);
                        // When BiddingReporter returns a non-empty source, its report cpm replaces
                        // the price above. The same value divided by 100, together with the
                        // source, is written back onto the loser's AdInfo. For a report cpm of 2.5
                        // the price becomes 250.0 and the loser's reportCpm becomes "2.5".
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            reportPrice = biddingReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) compAd).getAdInfo().reportCpm = "" + reportPrice / 100;
                            ((UnionRewardVideoAd) compAd).getAdInfo().reportSource = biddingReportData.getSource();
                            BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification price:" + reportPrice, true);
                        }
                    } else {
                        // With no comparable loser, the slot's average cpm times 100 is sent; an
                        // average of 1.8 gives 180.0.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        reportPrice = 100 * avgCpm;
                    }
                    // The map handed to sendWinNotificationWithInfo carries the winner's own ecpm
                    // as the auction price and the runner-up price as the highest loss price.
                    Map extInfo = new HashMap();
                    extInfo.put("AUCTION_PRICE", ((UnionRewardVideoAd) curAd).getAdInfo().ecpm);
                    extInfo.put("HIGHEST_LOSS_PRICE", reportPrice);
                    // The cast assumes every UnionRewardVideoAd here is a RewardVideoAdImpl.
                    // sigmobAd is null if the load never attached a Sigmob ad. In that case no
                    // notice is sent, but the compare report below still goes out.
                    if (((RewardVideoAdImpl) curAd).sigmobAd != null) {
                        ((RewardVideoAdImpl) curAd).sigmobAd.sendWinNotificationWithInfo(extInfo);
                    }
                    AdReporter.reportThirdBiddingCompare("smb", slotId, ((UnionRewardVideoAd) curAd).getAdInfo()
                            , compAd, "third_bidding_win");
                }
            } else if (curAd instanceof UnionFullScreenVideoAd) {
                if (curAd != null && ((UnionFullScreenVideoAd) curAd).getAdInfo() != null) {
                    // In the full-screen branch, the starting price is the highest cpm across
                    // cached slots. A full-screen loser with AdInfo replaces it outright with the
                    // loser's cpm, even when that cpm is lower. Unlike the rewarded branch, a cpm
                    // of "1" is not swapped for the slot's lowest cpm.
                    double reportPrice = AdCacheUtils.getMaxCpmAcrossSlots() * 100;
                    if (compAd != null && compAd instanceof UnionFullScreenVideoAd
                            && ((UnionFullScreenVideoAd) compAd).getAdInfo() != null) {
                        String ecpm = ((UnionFullScreenVideoAd) compAd).getAdInfo().cpm;
                        reportPrice = Double.parseDouble(ecpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob full sendWinNotification price:" + reportPrice);
                    }
                    // A zero or negative result, for example no cached maximum and no loser, or a
                    // loser cpm of "0", falls back to the slot's average cpm times 100.
                    if (reportPrice <= 0) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        reportPrice = 100 * avgCpm;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification price2:" + reportPrice);
                    }
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification ecpm:" + ((UnionFullScreenVideoAd) curAd).getAdInfo().ecpm, true);
                    Map extInfo = new HashMap();
                    extInfo.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) curAd).getAdInfo().ecpm);
                    extInfo.put("HIGHEST_LOSS_PRICE", reportPrice);
                    // A FullScreenVideoAdImpl holds an interstitial ad (from
                    // loadFullScreenInterstitialAd) or a splash ad (from loadFullScreenSplashAd).
                    // The interstitial is checked first and at most one notice is sent. With
                    // neither set, only the compare report follows.
                    if (((FullScreenVideoAdImpl) curAd).sigmobInterstitialAd != null) {
                        ((FullScreenVideoAdImpl) curAd).sigmobInterstitialAd.sendWinNotificationWithInfo(extInfo);
                    } else if (((FullScreenVideoAdImpl) curAd).sigmobSplashAd != null) {
                        ((FullScreenVideoAdImpl) curAd).sigmobSplashAd.sendWinNotificationWithInfo(extInfo);
                    }
                    AdReporter.reportThirdBiddingCompare("smb", slotId, ((UnionFullScreenVideoAd) curAd).getAdInfo()
                            , compAd, "third_bidding_win");

                }
            } else if (curAd instanceof UnionSplashAd) {
                if (curAd != null && ((UnionSplashAd) curAd).getAdInfo() != null) {
                    // The splash branch mirrors the full-screen one: the cached maximum first, the
                    // loser's cpm if a splash loser with AdInfo exists, and the average when the
                    // result is not positive. The notice goes to the WindSplashAD stored by
                    // loadSplashAd.
                    double reportPrice = AdCacheUtils.getMaxCpmAcrossSlots() * 100;
                    if (compAd != null && compAd instanceof UnionSplashAd
                            && ((UnionSplashAd) compAd).getAdInfo() != null) {
                        String ecpm = ((UnionSplashAd) compAd).getAdInfo().cpm;
                        reportPrice = Double.parseDouble(ecpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price:" + reportPrice);
                    }
                    if (reportPrice <= 0) {
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        reportPrice = 100 * avgCpm;
                        BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price2:" + reportPrice);
                    }
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification ecpm:" + ((UnionSplashAd) curAd).getAdInfo().ecpm, true);
                    Map extInfo = new HashMap();
                    extInfo.put("AUCTION_PRICE", ((UnionSplashAd) curAd).getAdInfo().ecpm);
                    extInfo.put("HIGHEST_LOSS_PRICE", reportPrice);
                    if (((SplashAdImpl) curAd).smbSplashAd != null) {
                        ((SplashAdImpl) curAd).smbSplashAd.sendWinNotificationWithInfo(extInfo);
                    }
                    AdReporter.reportThirdBiddingCompare("smb", slotId, ((UnionSplashAd) curAd).getAdInfo(),
                            compAd, "third_bidding_win");

                }
            }
        } catch (Exception e) {
            // One catch covers the whole method. A failure after the SDK notice therefore leaves
            // the notice sent but the compare report unsent, and the error report uses the
            // third_bidding_win tag in every case.
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendWinNotification error:" + e.getMessage());
            AdReporter.reportThirdBiddingError("smb", slotId, "third_bidding_win", e.getLocalizedMessage());
        }

    }


    /**
     * Initializes and starts the Sigmob SDK from a combined key of the form "appId&appKey". Every
     * permission answer given to the SDK comes from a single flag read once from the adx manager.
     * init and start are both issued here without waiting for the init callback. Each reports
     * success or failure through AdReporter.reportAdInit with status 1 or 0, and any exception
     * thrown during setup is reported as a failed init.
     */
    public static void initSdk(final Context context, String adAppKey) {
        try {
            // An empty key, or an earlier init that already succeeded, turns the call into a no-op
            // with no report.
            if (!TextUtils.isEmpty(adAppKey) && !sdkInitialized) {
                String[] split = adAppKey.split("&");
                // String.split drops trailing empty pieces: "abc&def" gives two parts, "abc&"
                // gives one, and "a&b&c" gives three. Anything other than two parts returns
                // silently. "&def" does give two parts, but the empty app id is then rejected by
                // the next check.
                if (split == null || split.length != 2) {
                    return;
                }
                String appId = split[0];
                String appKey = split[1];

                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
                    // One value drives every permission answer below. It is captured when initSdk
                    // runs, so a later change to the forbid setting is not seen by this
                    // controller.
                    boolean isCanUsePermission = !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    WindAds ads = WindAds.sharedAds();
                    ads.setSensorStatus(isCanUsePermission);
                    WindAdOptions options = new WindAdOptions(appId, appKey);

                    // The controller answers the SDK's privacy queries. Every can-use method
                    // returns the captured flag, the IMEI, Android id and OAID come from
                    // GlobalConfig, and the SIM operator name, SIM operator code and location are
                    // returned as null.
                    options.setCustomController(new WindCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            return isCanUsePermission;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return isCanUsePermission;
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return isCanUsePermission;
                        }

                        @Override
                        public List<PackageInfo> getInstallPackageInfoList() {
                            // Builds PackageInfo objects for the package names AppListUtil
                            // reports. A failed lookup, such as a package removed since the list
                            // was taken, ends the loop. The entries gathered so far are returned,
                            // so the failing package and every package after it are left out.
                            List apps = new ArrayList();
                            try {
                                List<String> installedPackageNames = AppListUtil.getInstance().getInstalledPackageNames(context);
                                for (int i = 0; i < installedPackageNames.size(); i++) {
                                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                                            installedPackageNames.get(i), 0);
                                    apps.add(packageInfo);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return apps;
                        }

                        @Override
                        public String getDevImei() {
                            return GlobalConfig.getImei();
                        }

                        @Override
                        public boolean isCanUseSimOperator() {
                            return isCanUsePermission;
                        }

                        @Override
                        public String getDevSimOperatorName() {
                            return null;
                        }

                        @Override
                        public String getDevSimOperatorCode() {
                            return null;
                        }

                        @Override
                        public Location getLocation() {
                            return null;
                        }

                        @Override
                        public String getAndroidId() {
                            return GlobalConfig.getAndroidId();
                        }

                        @Override
                        public boolean isCanUseAppList() {
                            return isCanUsePermission;
                        }

                        @Override
                        public boolean isCanUseOaid() {
                            return isCanUsePermission;
                        }

                        @Override
                        public String getDevOaid() {
                            return GlobalConfig.getOAID();
                        }

                    });
                    // Only the success callback sets sdkInitialized. A failure leaves it false, so
                    // a later initSdk call will try again.
                    ads.init(context, options, new OnInitializationListener() {
                        @Override
                        public void onInitializationSuccess() {
                            sdkInitialized = true;
                            AdReporter.reportAdInit("smb", 1, "");
                            BLogger.d("UAD_LOG", "Sigmob初始化成功");
                        }

                        @Override
                        public void onInitializationFail(String message) {
                            AdReporter.reportAdInit("smb", 0, message);
                            BLogger.d("UAD_LOG", "Sigmob初始化失败");
                        }
                    });
                    // start is called straight after init rather than from its success callback.
                    // Its outcome is reported under the same init tag, so one initSdk call can
                    // produce both an init result and a start result.
                    ads.start(new OnStartListener() {
                        @Override
                        public void onStartSuccess() {
                            AdReporter.reportAdInit("smb", 1, "Sigmob启动成功");
                            BLogger.d("UAD_LOG", "Sigmob启动成功");
                        }

                        @Override
                        public void onStartFail(String message) {
                            AdReporter.reportAdInit("smb", 0, "Sigmob启动失败" + message);
                            BLogger.d("UAD_LOG", "Sigmob启动失败");
                        }
                    });

                }
            }
        } catch (Exception e) {
            // A null exception message is reported as an empty string.
            AdReporter.reportAdInit("smb", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "Sigmob初始化失败:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * Loads a Sigmob splash ad for direct display and reports the requested slot through
     * reportRealSlot. On success it fills an AdInfo2 and calls listener.onLoad with a
     * SplashAdImpl. On failure it either has the AdCallback load with source "smb" or passes the
     * error to the listener. isBuff suppresses the slot error reports; the ad is shown later by
     * handing the stored WindSplashAD to showSplashAd.
     */
    public static void loadSplashAd(UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener
        , AdCallback callback, final String adId, long fetchDelay, boolean isBuff) {
        // A null slot fails with code 60001 to the listener. The error is reported only when
        // isBuff is false, and then with slot id 0.
        if (unionAdSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(),
                        "smb", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob开屏广告错误 60001",
                    true);
            return;
        }
        // slotTag only prefixes log lines; slot 12 with unit "u1" gives "12 unitId:u1".
        final String slotTag = unionAdSlot.getSlotId() + " unitId:" + unionAdSlot.getUnitId();
        AdReporter.reportRealSlot(unionAdSlot, "smb");
        BLogger.d("UAD_LOG", slotTag + " Sigmob请求开屏广告");
        WindSplashAdRequest splashRequest = new WindSplashAdRequest(unionAdSlot.getUnitId(), null, null);
        splashRequest.setDisableAutoHideAd(true);
        // The long fetchDelay is narrowed with a plain cast, so a value above Integer.MAX_VALUE
        // would wrap to a negative number.
        splashRequest.setFetchDelay((int) fetchDelay);
        final SplashAdImpl splashAd = new SplashAdImpl("smb");
        final UnionAdSlot finalUnionAdSlot = unionAdSlot;
        // The wrapper exists before the listener is built, so the listener can capture it. The
        // WindSplashAD is stored on it before loadAd runs, which lets onSplashAdLoadSuccess read
        // getEcpm through splashAd.smbSplashAd.
        splashAd.smbSplashAd = new WindSplashAD(splashRequest, new WindSplashADListener() {
            // Per-ad guard: download-start reporting and the install listener are registered on
            // the first click of an app ad only, while later clicks still report a click.
            private boolean clickReported;

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_LOG", slotTag + " Sigmob onSplashAdSkip:" + s);
                AdReporter.reportAdSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onSplashAdShow(String s) {
                BLogger.d("UAD_LOG", slotTag + " Sigmob onSplashAdShow:" + s);
                AdReporter.reportAdImpress(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                BLogger.d("UAD_LOG", slotTag + " Sigmob onSplashAdShowError:" + s + " error:"
                    + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (isBuff) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    // Outside buffered loads, a show error is reported against the slot with code
                    // 60009 plus the SDK's own code and message.
                    AdReporter.reportSlotError(finalUnionAdSlot, "smb",
                            60009,
                            windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                if (listener != null) {
                    // The show error reaches onError of the same listener that received onLoad,
                    // carrying the SDK's error code.
                    listener.onError(windAdError.getErrorCode(), "Sigmob开屏广告展示失败 " + windAdError.getMessage());
                }
            }

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", slotTag + " Sigmob onSplashAdLoadSuccess:" + s);
                // The AdInfo2 comes from AdInfo2.getOrCreate with slot id and unit id, unlike the
                // rewarded and interstitial loaders, which construct a new one.
                AdInfo2 adInfo = AdInfo2.getOrCreate(finalUnionAdSlot.getSlotId(), finalUnionAdSlot.getUnitId());
                adInfo.adId = adId;
                adInfo.source = "smb";
                try {
                    // With wf_switch "2", the price comes from the loaded ad: getEcpm "350" sets
                    // ecpm to 350 and cpm to "3.50". Any other switch value copies the slot's
                    // configured cpm and leaves ecpm untouched.
                    if ("2".equals(finalUnionAdSlot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(splashAd.smbSplashAd.getEcpm());
                        // String.format uses the default locale, which may write a decimal comma
                        // such as "3,50". The replace turns it back into "3.50", so the bidding
                        // code's Double.parseDouble can read it.
                        String tmp = String.format("%.2f", Float.parseFloat(splashAd.smbSplashAd.getEcpm()) / 100f).replace(",", ".");
                        adInfo.cpm = tmp;
                    } else {
                        adInfo.cpm = finalUnionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    // If getEcpm is not an integer string, parseInt throws before cpm is assigned,
                    // and the load still goes on with whatever cpm the AdInfo2 already held.
                    BLogger.e("UAD_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo.wfSort = finalUnionAdSlot.getWf_sort();
                adInfo.wfSwitch = finalUnionAdSlot.getWf_switch();
                adInfo.appInfo = finalUnionAdSlot.getAppInfo();
                adInfo.webInfo = finalUnionAdSlot.getWebInfo();
                adInfo.unitId = finalUnionAdSlot.getUnitId();
                adInfo.validTime = finalUnionAdSlot.getValid_time();
                // Response time is measured from the slot's fetch start and sent with the fill
                // report. It is then reset to 0, so later reports built from the same AdInfo2
                // carry no response time.
                adInfo.respTime = System.currentTimeMillis() - finalUnionAdSlot.getStartFetchTime();
                splashAd.setAdInfo(adInfo);
                AdReporter.reportAdFill(adInfo);
                adInfo.respTime = 0;
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
                if ("2".equals(adInfo.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", slotTag + "Sigmob请求bidding全屏开屏广告成功 cpm=" + adInfo.cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", slotTag + "Sigmob请求全屏开屏广告成功 cpm=" + adInfo.cpm);
                }
            }

            @Override
            public void onSplashAdLoadFail(final WindAdError windAdError, String s) {
                BLogger.d("UAD_LOG", slotTag + " Sigmob onSplashAdLoadFail:" + s + " error:" + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (isBuff) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdReporter.reportSlotError(finalUnionAdSlot, "smb",
                            60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                // On load failure, an AdCallback not yet requested gets to load instead. The
                // listener receives onError only when there is no callback or the callback is
                // already marked requested.
                if (callback != null && !callback.isRequested()) {
                    callback.loadAd("smb");
                } else {
                    if (listener != null) {
                        listener.onError(windAdError.getErrorCode(), "请求Sigmob开屏广告失败 " + windAdError.getMessage());
                    }
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                BLogger.d("UAD_LOG", slotTag + " Sigmob onSplashAdClose:" + s);
                // Close is reported as a time-over event and forwarded as onAdTimeOver, not as a
                // close callback.
                AdReporter.reportTimeOver(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onSplashAdClick(String s) {
                BLogger.d("UAD_LOG", slotTag + " Sigmob onSplashAdClick:" + s);
                AdReporter.reportAdClick(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }


                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isApp && !clickReported) {
                    AdReporter.reportDownloadStart(splashAd.getAdInfo());
                    //监听安装状态
                    GdtAdHelper.addInstallListener(splashAd.getAdInfo().downloadPkgName, splashAd.getAdInfo());
                    clickReported = true;
                }
            }
        });
        splashAd.smbSplashAd.loadAd();
    }


    /**
     * Loads one Sigmob rewarded video for the slot. adInfo carries both routing and callbacks:
     * bidding loads go to adInfo.adData, others to adInfo.rewardListener. A bidding request for a
     * unit that already has a cached ad is never sent to Sigmob. Load errors are either taken by
     * adData, which may go on loading, or passed to the listener. Show-time events go to the
     * wrapper's interaction listener and to AdReporter.
     */
    public static void loadRewardVideoAd(UnionAdSlot adSlot, final AdInfo adInfo) {
        // Without adInfo there is no listener to notify, so the call returns with no report.
        if (adInfo == null) {
            return;
        }
        if (adSlot == null || !sdkInitialized) {
            if (adInfo.rewardListener != null) {
                adInfo.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }
            if (adInfo.bidding) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                // Code choice: if the SDK is initialized, a null slot is the only way to get here,
                // giving 60001; an uninitialized SDK gives 60006. The error is reported only for
                // non-bidding loads.
                AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "smb",
                        sdkInitialized ? 60001 :
                                60006, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求激励视频广告错误60006", true);
            return;
        }
        // Each request asks for a single ad.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告unitId:" + adSlot.getUnitId(), !adInfo.bidding);
        // Bidding short-circuit: if the unit already has a cached ad, no request is made. adData
        // is offered error 60007, and when canHandleError returns false, adData.loadAd("smb") is
        // called instead. The method returns in both cases.
        if (adInfo.bidding && AdCacheUtils.hasAdUnitCached(adSlot.getUnitId())) {
            if (adInfo.adData != null && !adInfo.adData.canHandleError(60007
                    , adSlot.getUnitId() + "广告位已经存在缓存")) {
                adInfo.adData.loadAd("smb");
            }
            return;
        }
        // The slot is queued for reporting only after the cache check, so a skipped bidding
        // request is never queued.
        AdReporter.queueSlotForReport(adSlot, "smb", adInfo.bidding);
        final RewardVideoAdImpl rewardVideoAd = new RewardVideoAdImpl("smb");
        WindRewardAdRequest request = new WindRewardAdRequest(adSlot.getUnitId(), null, null);
        WindRewardVideoAd smbRewardVideoAd = new WindRewardVideoAd(request);
        final UnionAdSlot finalAdSlot = adSlot;
        smbRewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
                    // Set when playback starts; onRewardAdClosed subtracts it from the close time
                    // to get the exposure duration sent to AdReporter.
                    private long playStartTime = 0;
                    // The same once-per-ad guard as in the splash loader, limiting download-start
                    // reporting to the first click.
                    public boolean clickReported;

                    @Override
                    public void onRewardAdLoadSuccess(String s) {
                        BLogger.d("UAD_LOG", "Sigmob onRewardAdLoadSuccess:" + s);
                        long slotId = finalAdSlot.getSlotId();
                        String unitId = finalAdSlot.getUnitId();
                        // A fresh AdInfo2 is built for every successful load. sourceType 3 is set
                        // here and in the interstitial loader but not in either splash loader.
                        AdInfo2 adInfo2 = new AdInfo2(slotId, unitId);
                        adInfo2.source = "smb";
                        adInfo2.sourceType = 3;
                        adInfo2.adId = adInfo.adId;
                        adInfo2.appInfo = finalAdSlot.getAppInfo();
                        adInfo2.webInfo = finalAdSlot.getWebInfo();
                        try {
                            // Same pricing rule as the splash loader, reading
                            // rewardVideoAd.sigmobAd.getEcpm(): "120" gives ecpm 120 and cpm
                            // "1.20". Otherwise the slot's cpm is copied.
                            if ("2".equals(finalAdSlot.getWf_switch())) {
                                adInfo2.ecpm = Integer.parseInt(rewardVideoAd.sigmobAd.getEcpm());
                                String tmp = String.format("%.2f", Float.parseFloat(rewardVideoAd.sigmobAd.getEcpm()) / 100f)
                                        .replace(",", ".");
                                adInfo2.cpm = tmp;
                            } else {
                                adInfo2.cpm = finalAdSlot.getCpm();
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess cpm:" + e.getMessage());
                        }
                        adInfo2.wfSwitch = finalAdSlot.getWf_switch();
                        adInfo2.wfSort = finalAdSlot.getWf_sort();
                        adInfo2.validTime = finalAdSlot.getValid_time();
                        adInfo2.respTime = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                        adInfo2.reqCount = finalAdSlot.getReq_count();
                        adInfo2.rtyCn = finalAdSlot.getRty_cn();
                        adInfo2.isForce = finalAdSlot.isIs_force();
                        rewardVideoAd.setAdInfo(adInfo2);
                        AdReporter.reportAdFill(adInfo2);
                        adInfo2.respTime = 0;
                        // reportAdFillSame is sent only for non-bidding loads, after the common
                        // fill report.
                        if (!adInfo.bidding) {
                            AdReporter.reportAdFillSame(adInfo2);
                        }
                        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告成功", !adInfo.bidding);

                        // Delivery rule: a bidding load with adData hands the ad to
                        // adData.onAdData. Every other case, including a bidding load without
                        // adData, goes to rewardListener.onLoad when a listener is set.
                        if (adInfo.adData != null && adInfo.bidding) {
                            adInfo.adData.onAdData(rewardVideoAd);
                        } else if (adInfo.rewardListener != null) {
                            adInfo.rewardListener.onLoad(rewardVideoAd);
                        }
                    }

                    @Override
                    public void onRewardAdLoadError(WindAdError windAdError, String s) {
                        try {
                            if (adInfo.bidding) {
                                new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                            } else {
                                AdReporter.reportSlotError(finalAdSlot, "smb",
                                        60007,
                                        windAdError.getErrorCode() + ":" + windAdError.getMessage());
                            }
                            // Error routing differs from success: adData takes the error whenever
                            // it exists, whatever the bidding flag. If canHandleError returns
                            // false, adData.loadAd("smb") is called. The listener is used only
                            // when adData is null, and any exception in this handler is swallowed.
                            if (adInfo.adData != null) {
                                if (!adInfo.adData.canHandleError(windAdError.getErrorCode(), windAdError.getMessage())) {
                                    adInfo.adData.loadAd("smb");
                                }
                            } else if (adInfo.rewardListener != null) {
                                adInfo.rewardListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                            }
                            BLogger.e("UAD_LOG", "Sigmob请求激励视频广告失败" + "placementId:" + s + " error:"
                                    + windAdError.getErrorCode() + " :" + windAdError.getMessage());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onRewardAdPreLoadSuccess(String s) {
                        BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess:" + s);
                    }

                    @Override
                    public void onRewardAdPreLoadFail(String s) {
                        BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadFail:" + s);

                    }

                    @Override
                    public void onRewardAdPlayStart(String s) {
                        BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayStart:" + s);
                        AdReporter.reportAdImpress(rewardVideoAd.getAdInfo());
                        playStartTime = System.currentTimeMillis();
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdShow();
                        }
                    }

                    @Override
                    public void onRewardAdPlayEnd(String s) {
                        BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayEnd:" + s);
                        AdReporter.reportAdComplete(rewardVideoAd.getAdInfo());
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onVideoComplete();
                        }
                    }

                    @Override
                    public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String s) {
                        try {
                            // The reward is reported and verified only when the SDK's info says
                            // isReward; otherwise only the log line runs.
                            if (windRewardInfo.isReward()) {
                                AdReporter.reportAdReward(rewardVideoAd.getAdInfo());
                                if (rewardVideoAd.getAdInteractionListener() != null) {
                                    // The second argument is 2 when
                                    // UnionAdManagerImpl.feedDialogShown is true at reward time,
                                    // and 1 otherwise. The remaining arguments are fixed at 0 and
                                    // an empty string.
                                    rewardVideoAd.getAdInteractionListener().onRewardVerify(true,
                                            UnionAdManagerImpl.feedDialogShown ? 2 : 1
                                            , 0, "");
                                }
                            }
                            BLogger.d("UAD_LOG", "Sigmob onRewardAdRewarded:" + s + " reward:" + windRewardInfo.isReward());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onRewardAdPlayError(WindAdError windAdError, String s) {
                        try {
                            // Play errors are reported with code 60009 for every load, bidding or
                            // not, unlike load errors.
                            AdReporter.reportAdError(finalAdSlot.getSlotId(), "smb",
                                    60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                            if (rewardVideoAd.getAdInteractionListener() != null) {
                                rewardVideoAd.getAdInteractionListener().onVideoError();
                            }
                            BLogger.e("UAD_LOG", "Sigmob播放激励视频广告失败" + "placementId:" + s + " error:"
                                    + windAdError.getErrorCode() + " :" + windAdError.getMessage());
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onRewardAdClosed(String s) {
                        try {
                            BLogger.d("UAD_LOG", "Sigmob onRewardAdClosed:" + s);
                            // Close sequence: the close and exposure reports, the again-dialog, a
                            // preload of the next video for this AdInfo, then stopping the
                            // keyboard check. An exception in any step skips the steps after it.
                            AdReporter.reportAdClose(rewardVideoAd.getAdInfo());
                            AdReporter.reportAdExposure(rewardVideoAd.getAdInfo(), System.currentTimeMillis() - playStartTime);
                            FeedDialogUtils.showAgainDialog(rewardVideoAd.getAdInteractionListener(), rewardVideoAd.getAdInfo());
                            BLogger.d("UAD_LOG", "Sigmob preloadUnionVideoAd slotId:" + finalAdSlot.getSlotId());
                            AdLoadDispatcher.preLoadWfVideoAd(rewardVideoAd.getAdInfo());
                            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public void onRewardAdClicked(String s) {
                        BLogger.d("UAD_LOG", "Sigmob onRewardAdClicked:" + s);
                        AdReporter.reportAdClick(rewardVideoAd.getAdInfo());
                        if (rewardVideoAd.getAdInteractionListener() != null) {
                            rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                        }

                        if (rewardVideoAd.getAdInfo() != null && rewardVideoAd.getAdInfo().isApp && !clickReported) {
                            AdReporter.reportDownloadStart(rewardVideoAd.getAdInfo());
                            //监听安装状态
                            GdtAdHelper.addInstallListener(rewardVideoAd.getAdInfo().downloadPkgName, rewardVideoAd.getAdInfo());
                            clickReported = true;
                        }
                    }
                }
        );
        // The Sigmob ad is attached before loadAd(), so the load-success callback can read its
        // ecpm through rewardVideoAd.sigmobAd.
        rewardVideoAd.sigmobAd = smbRewardVideoAd;
        smbRewardVideoAd.loadAd();
    }


    /**
     * Shows a loaded WindSplashAD in the given container. A null or not-ready ad shows nothing and
     * is reported as a no-show with no AdInfo.
     */
    public static void showSplashAd(WindSplashAD mSplashAdInfo, ViewGroup viewGroup) {
        if (mSplashAdInfo == null || !mSplashAdInfo.isReady()) {
            AdReporter.reportAdNoShow((AdInfo2) null, "smb");
        } else {
            mSplashAdInfo.show(viewGroup);
        }
    }

    /**
     * Loads a Sigmob splash ad but exposes it as a full-screen video: a FullScreenVideoAdImpl with
     * sigmobSplashAd set and fullScreenFlag "1". The fetch delay comes from the adx manager's
     * splash timeout, not from a parameter. Success goes to adInfo.adData for bidding and to
     * adInfo.fullScreenListener otherwise. Skip and close both lead to reward verification, a
     * render-failure call and a preload of the next video.
     */
    public static void loadFullScreenSplashAd(UnionAdSlot adSlot, final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        // Only a null slot is rejected here; unlike the rewarded and interstitial loaders,
        // sdkInitialized is not checked.
        if (adSlot == null) {
            if (adInfo.fullScreenListener != null) {
                adInfo.fullScreenListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }
            if (adInfo.bidding) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "smb", 60001, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求Sigmob全屏开屏广告错误 60001",
                    true);
            return;
        }
        final String slotTag = adSlot.getSlotId() + " unitId:" + adSlot.getUnitId();
        AdReporter.queueSlotForReport(adSlot, "smb", adInfo.bidding);
        BLogger.d("UAD_SPLASH_LOG", slotTag + "请求Sigmob全屏开屏广告");
        WindSplashAdRequest splashRequest = new WindSplashAdRequest(adSlot.getUnitId(), null, null);
        splashRequest.setDisableAutoHideAd(true);
        long fetchDelay = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        splashRequest.setFetchDelay((int) fetchDelay);
        final FullScreenVideoAdImpl fullScreenAd = new FullScreenVideoAdImpl(null, "smb");
        final UnionAdSlot finalAdSlot = adSlot;
        fullScreenAd.sigmobSplashAd = new WindSplashAD(splashRequest, new WindSplashADListener() {
            // Set on show; onSplashAdClose subtracts it for the exposure report.
            private long showStartTime = 0;
            private boolean clickReported;

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdSkip:" + s);
                // A skip is treated as an ending. The interaction listener gets onSkippedVideo and
                // then onRewardVerify(true), the render listener is told rendering failed, and the
                // next video is preloaded.
                AdReporter.reportAdSkip(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onSkippedVideo();
                    fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                // renderListener receives onRenderFail on both skip and close, with the same
                // message text.
                if (fullScreenAd.renderListener != null) {
                    fullScreenAd.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdSkip preloadUnionVideoAd");
                AdLoadDispatcher.preLoadWfVideoAd(fullScreenAd.getAdInfo());
            }

            @Override
            public void onSplashAdShow(String s) {
                showStartTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdShow:" + s);
                AdReporter.reportAdImpress(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError windAdError, String s) {
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdShowError:" + s + " error:"
                        + windAdError.getErrorCode() + " msg:" + windAdError.getMessage());
                if (adInfo.bidding) {
                    new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                } else {
                    AdReporter.reportSlotError(finalAdSlot, "smb",
                            60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                }
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdLoadSuccess:" + s);
                // Uses getOrCreate like loadSplashAd and marks the info with fullScreenFlag "1".
                // Pricing follows the same wf_switch "2" rule, reading getEcpm from
                // fullScreenAd.sigmobSplashAd.
                AdInfo2 adInfo2 = AdInfo2.getOrCreate(finalAdSlot.getSlotId(), finalAdSlot.getUnitId());
                adInfo2.adId = adInfo.adId;
                adInfo2.source = "smb";
                try {
                    if ("2".equals(finalAdSlot.getWf_switch())) {
                        adInfo2.ecpm = Integer.parseInt(fullScreenAd.sigmobSplashAd.getEcpm());
                        String tmp = String.format("%.2f", Float.parseFloat(fullScreenAd.sigmobSplashAd.getEcpm()) / 100f).replace(",", ".");
                        adInfo2.cpm = tmp;
                    } else {
                        adInfo2.cpm = finalAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", "Sigmob开屏插屏cpm:" + e.getMessage());
                }
                adInfo2.wfSort = finalAdSlot.getWf_sort();
                adInfo2.wfSwitch = finalAdSlot.getWf_switch();
                adInfo2.appInfo = finalAdSlot.getAppInfo();
                adInfo2.fullScreenFlag = "1";//开屏类型
                adInfo2.webInfo = finalAdSlot.getWebInfo();
                adInfo2.unitId = finalAdSlot.getUnitId();
                adInfo2.validTime = finalAdSlot.getValid_time();
                adInfo2.respTime = System.currentTimeMillis() - finalAdSlot.getStartFetchTime();
                fullScreenAd.setAdInfo(adInfo2);
                AdReporter.reportAdFill(adInfo2);
                adInfo2.respTime = 0;
                if (!adInfo.bidding) {
                    AdReporter.reportAdFillSame(adInfo2);
                }
                if ("2".equals(adInfo2.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", slotTag + "Sigmob请求bidding全屏开屏广告成功 cpm=" + adInfo2.cpm);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", slotTag + "Sigmob请求全屏开屏广告成功 cpm=" + adInfo2.cpm);
                }
                // A bidding load with adData goes to onAdData; every other case goes to
                // fullScreenListener.onLoad when a listener is set.
                if (adInfo.adData != null && adInfo.bidding) {
                    adInfo.adData.onAdData(fullScreenAd);
                } else {
                    if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onLoad(fullScreenAd);
                    }
                }

            }

            @Override
            public void onSplashAdLoadFail(final WindAdError error, final String s) {
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdLoadFail:" + s + " error:"
                        + error.getErrorCode() + " msg:" + error.getMessage());
                if (adInfo.bidding) {
                    new StringBuilder().append(error.getErrorCode()).append(":").append(error.getMessage());
                } else {
                    AdReporter.reportSlotError(finalAdSlot, "smb",
                            60007, error.getErrorCode() + ":" + error.getMessage());
                }
                // Failure routing uses adData.isRequested: an adData not yet requested is asked to
                // load with source "smb". Otherwise, including when adData is null, the
                // full-screen listener gets onError. This differs from the canHandleError check
                // used by the rewarded and interstitial loaders.
                if (adInfo.adData != null && !adInfo.adData.isRequested()) {
                    adInfo.adData.loadAd("smb");
                } else {
                    if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onError(error.getErrorCode(), "请求Sigmob全屏开屏广告失败 " + error.getMessage());
                    }
                }
            }

            @Override
            public void onSplashAdClose(String s) {
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdClose:" + s);
                AdReporter.reportAdClose(fullScreenAd.getAdInfo());
                // Close reports close and exposure time, then calls onAdClose before
                // onRewardVerify(true, 0, ""). So, as on skip, the reward is verified on every
                // close whenever an interaction listener is set.
                AdReporter.reportAdExposure(fullScreenAd.getAdInfo(), System.currentTimeMillis() - showStartTime);
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdClose();
                    fullScreenAd.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (fullScreenAd.renderListener != null) {
                    fullScreenAd.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdClose preloadUnionVideoAd");
                AdLoadDispatcher.preLoadWfVideoAd(fullScreenAd.getAdInfo());
            }

            @Override
            public void onSplashAdClick(String s) {
                BLogger.d("UAD_SPLASH_LOG", slotTag + " Sigmob onSplashAdClick:" + s);
                AdReporter.reportAdClick(fullScreenAd.getAdInfo());
                if (fullScreenAd.getAdInteractionListener() != null) {
                    fullScreenAd.getAdInteractionListener().onAdVideoBarClick();
                }

                if (fullScreenAd.getAdInfo() != null && fullScreenAd.getAdInfo().isApp && !clickReported) {
                    AdReporter.reportDownloadStart(fullScreenAd.getAdInfo());
                    //监听安装状态
                    GdtAdHelper.addInstallListener(fullScreenAd.getAdInfo().downloadPkgName, fullScreenAd.getAdInfo());
                    clickReported = true;
                }
            }
        });
        fullScreenAd.sigmobSplashAd.loadAd();
    }

    /**
     * Tells Sigmob that its ad compAd lost to curAd, then files a third_bidding_loss compare
     * report. Unlike the win path, a branch is chosen if either argument has the type, and the
     * Sigmob notice goes to compAd. AUCTION_PRICE is the winning price times 100, LOSS_REASON is
     * the SDK's low-price code in every branch, and ADN_ID is derived from the winner's source.
     * Any exception is logged and reported as a third-bidding error.
     */
    public static void sendLossNotification(long slotId, Object curAd, Object compAd) {
        try {
            if (curAd instanceof UnionRewardVideoAd || compAd instanceof UnionRewardVideoAd) {
                // The winner's cpm sets the price, with "1" replaced by the lowest cpm of the
                // winner's slot: cpm "1" with a lowest cpm of 4 gives 400.0. This cast also needs
                // compAd to be a rewarded ad, or the catch takes over.
                if (curAd != null && ((UnionRewardVideoAd) curAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification ecpm:" + ((UnionRewardVideoAd) curAd).getAdInfo().ecpm, true);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) curAd).getAdInfo().slotId);
                    String ecpm = "1".equals(((UnionRewardVideoAd) curAd).getAdInfo().cpm) ?
                            String.valueOf(lowestCpm) : ((UnionRewardVideoAd) curAd).getAdInfo().cpm;
                    double reportPrice = Double.parseDouble(ecpm) * 100;
                    //进行竞败上报
                    BiddingReportData biddingReportData =
                            BiddingReporter.buildLossReport("smb", (UnionRewardVideoAd) curAd, (UnionRewardVideoAd) compAd);
                    // A non-empty source from buildLossReport replaces the price with its report
                    // cpm times 100. As in the win path, that value divided by 100 and the source
                    // are written onto compAd's AdInfo.
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        reportPrice = biddingReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) compAd).getAdInfo().reportCpm = "" + reportPrice / 100;
                        ((UnionRewardVideoAd) compAd).getAdInfo().reportSource = biddingReportData.getSource();
                    }
                    Map extInfo = new HashMap();
                    extInfo.put("AUCTION_PRICE", reportPrice);
                    extInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    // Winner source to ADN_ID: "smb" gives 1, "tt" 2, "ks" 4, "ssp" 5, and
                    // anything else 10001.
                    String adnId = "";
                    if ("smb".equals(((UnionRewardVideoAd) curAd).getAdInfo().source)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionRewardVideoAd) curAd).getAdInfo().source)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionRewardVideoAd) curAd).getAdInfo().source)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionRewardVideoAd) curAd).getAdInfo().source)) {
                        adnId = "5";
                    } else {
                        adnId = "10001";
                    }
                    extInfo.put("ADN_ID", adnId);
                    if (((RewardVideoAdImpl) compAd).sigmobAd != null) {
                        ((RewardVideoAdImpl) compAd).sigmobAd.sendLossNotificationWithInfo(extInfo);
                    }
                    AdReporter.reportThirdBiddingCompare("smb", slotId, ((UnionRewardVideoAd) curAd).getAdInfo(),
                            compAd, "third_bidding_loss");
                } else if (curAd == null && compAd != null) {
                    // No winner: the price is the slot's average cpm times 100, ADN_ID is fixed at
                    // 10001, and the compare report gets a null AdInfo. If curAd exists but has no
                    // AdInfo, neither sub-branch runs and nothing is sent.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification avgCpm:" + avgCpm, true);
                    double reportPrice = avgCpm * 100;
                    Map extInfo = new HashMap();
                    extInfo.put("AUCTION_PRICE", reportPrice);
                    extInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    extInfo.put("ADN_ID", "10001");
                    if (((RewardVideoAdImpl) compAd).sigmobAd != null) {
                        ((RewardVideoAdImpl) compAd).sigmobAd.sendLossNotificationWithInfo(extInfo);
                    }
                    AdReporter.reportThirdBiddingCompare("smb", slotId, null,
                            compAd, "third_bidding_loss");
                }

            } else if (curAd instanceof UnionFullScreenVideoAd || compAd instanceof UnionFullScreenVideoAd) {
                // The full-screen loss price starts at the highest cached cpm across slots and is
                // raised to the winner's cpm only when that is larger. A maximum of 2.0 and winner
                // cpm "3.5" give 350.0, while a winner at "1.5" leaves 200.0.
                double maxCpmAcrossSlots = AdCacheUtils.getMaxCpmAcrossSlots();
                double reportPrice = maxCpmAcrossSlots * 100;
                AdInfo2 uAdInfo = null;
                String adnId = "";
                if (curAd != null && ((UnionFullScreenVideoAd) curAd).getAdInfo() != null) {
                    uAdInfo = ((UnionFullScreenVideoAd) curAd).getAdInfo();
                    if (maxCpmAcrossSlots < Double.parseDouble(uAdInfo.cpm)) {
                        reportPrice = Double.parseDouble(uAdInfo.cpm) * 100;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice:" + reportPrice);
                    }

                    // Same source mapping as the rewarded branch; adnId stays empty when there is
                    // no winner AdInfo.
                    if ("smb".equals(((UnionFullScreenVideoAd) curAd).getAdInfo().source)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionFullScreenVideoAd) curAd).getAdInfo().source)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionFullScreenVideoAd) curAd).getAdInfo().source)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionFullScreenVideoAd) curAd).getAdInfo().source)) {
                        adnId = "5";
                    } else {
                        adnId = "10001";
                    }
                }
                // A non-positive price falls back to the slot's average cpm times 100.
                if (reportPrice <= 0) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    reportPrice = 100 * avgCpm;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice2:" + reportPrice);
                }
                Map extInfo = new HashMap();
                extInfo.put("AUCTION_PRICE", reportPrice);
                extInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                extInfo.put("ADN_ID", adnId);
                // compAd is cast to FullScreenVideoAdImpl. The interstitial ad is preferred, and
                // the splash ad is used only when no interstitial is stored.
                if (((FullScreenVideoAdImpl) compAd).sigmobInterstitialAd != null) {
                    ((FullScreenVideoAdImpl) compAd).sigmobInterstitialAd.sendLossNotificationWithInfo(extInfo);
                } else if (((FullScreenVideoAdImpl) compAd).sigmobSplashAd != null) {
                    ((FullScreenVideoAdImpl) compAd).sigmobSplashAd.sendLossNotificationWithInfo(extInfo);
                }
                // Without a winner AdInfo, a placeholder AdInfo2 is built whose cpm is the sent
                // price divided by 100 (350.0 becomes "3.5"), so the compare report still carries
                // the price used.
                if (uAdInfo == null) {
                    uAdInfo = new AdInfo2();
                    uAdInfo.cpm = "" + reportPrice / 100;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification adInfo null");
                }
                AdReporter.reportThirdBiddingCompare("smb", slotId, uAdInfo, compAd
                        , "third_bidding_loss");
            } else if (curAd instanceof UnionSplashAd || compAd instanceof UnionSplashAd) {
                // The splash loss follows the full-screen logic: the larger of the cached maximum
                // and the winner's cpm, the average as fallback, ADN_ID by winner source, and a
                // placeholder AdInfo2 when there is no winner info. The notice goes to compAd's
                // smbSplashAd.
                double maxCpmAcrossSlots = AdCacheUtils.getMaxCpmAcrossSlots();
                double reportPrice = maxCpmAcrossSlots * 100;
                AdInfo2 uAdInfo = null;
                String adnId = "";
                if (curAd != null && ((UnionSplashAd) curAd).getAdInfo() != null) {
                    uAdInfo = ((UnionSplashAd) curAd).getAdInfo();
                    if (maxCpmAcrossSlots < Double.parseDouble(uAdInfo.cpm)) {
                        reportPrice = Double.parseDouble(uAdInfo.cpm) * 100;
                        BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice:" + reportPrice);
                    }
                    if ("smb".equals(((UnionSplashAd) curAd).getAdInfo().source)) {
                        adnId = "1";
                    } else if ("tt".equals(((UnionSplashAd) curAd).getAdInfo().source)) {
                        adnId = "2";
                    } else if ("ks".equals(((UnionSplashAd) curAd).getAdInfo().source)) {
                        adnId = "4";
                    } else if ("ssp".equals(((UnionSplashAd) curAd).getAdInfo().source)) {
                        adnId = "5";
                    } else {
                        adnId = "10001";
                    }
                }
                if (reportPrice <= 0) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    reportPrice = 100 * avgCpm;
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice2:" + reportPrice);
                }
                Map extInfo = new HashMap();
                extInfo.put("AUCTION_PRICE", reportPrice);
                extInfo.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                extInfo.put("ADN_ID", adnId);
                if (((SplashAdImpl) compAd).smbSplashAd != null) {
                    ((SplashAdImpl) compAd).smbSplashAd.sendLossNotificationWithInfo(extInfo);
                }
                if (uAdInfo == null) {
                    uAdInfo = new AdInfo2();
                    uAdInfo.cpm = "" + reportPrice / 100;
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification adInfo null");
                }
                AdReporter.reportThirdBiddingCompare("smb", slotId, uAdInfo, compAd
                        , "third_bidding_loss");
            }
        } catch (Exception e) {
            // As in the win path, a failure after the SDK notice leaves the compare report unsent,
            // and the error is tagged third_bidding_loss.
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendLossNotification error:" + e.getMessage());
            AdReporter.reportThirdBiddingError("smb", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Loads a Sigmob new-interstitial ad and wraps it as a FullScreenVideoAdImpl with
     * sigmobInterstitialAd set. Gating, queuing, pricing and delivery follow loadRewardVideoAd,
     * except there is no cached-unit shortcut and results go to fullScreenListener. On close, the
     * reward is decided from how long the ad was on screen, through
     * AdSelector.isRewardTimeReached, rather than from an SDK reward callback.
     */
    public static void loadFullScreenInterstitialAd(UnionAdSlot adSlot, final AdInfo adInfo) {
        if (adInfo == null) {
            return;
        }
        // The same gate as the rewarded loader: code 60001 for a null slot when the SDK is ready,
        // and 60006 when it is not initialized. The log adds the unit id, null for a null slot,
        // and the bidding flag.
        if (adSlot == null || !sdkInitialized) {
            if (adInfo.fullScreenListener != null) {
                adInfo.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }
            if (adInfo.bidding) {
                if (adSlot != null) {
                    adSlot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(adSlot == null ? 0 : adSlot.getSlotId(), "smb",
                        sdkInitialized ? 60001 :
                                60006, "");
            }
            BLogger.e("UAD_LOG",
                    "Sigmob请求全屏新插屏视频广告错误60006unitId:" + (adSlot == null ? null : adSlot.getUnitId()) + " isBuff:" + adInfo.bidding, true);
            return;
        }
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求全屏新插屏视频广告unitId:" + adSlot.getUnitId() + " isBuff:" + adInfo.bidding);
        // With no cache check before it, the slot is queued for reporting on every request that
        // passes the gate.
        AdReporter.queueSlotForReport(adSlot, "smb", adInfo.bidding);
        final FullScreenVideoAdImpl fullScreenVideoAd = new FullScreenVideoAdImpl(null, "smb");
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(adSlot.getUnitId(), null, null);
        WindNewInterstitialAd smbFullScreenVideoAd = new WindNewInterstitialAd(request);
        final UnionAdSlot finalAdSlot = adSlot;
        smbFullScreenVideoAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            // Set in onInterstitialAdShow. On close, the elapsed time both feeds the exposure
            // report and decides the reward.
            private long showStartTime = 0;
            private boolean clickReported;

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdLoadSuccess:" + s);
                long slotId = finalAdSlot.getSlotId();
                String unitId = finalAdSlot.getUnitId();
                AdInfo2 adInfo2 = new AdInfo2(slotId, unitId);
                adInfo2.source = "smb";
                adInfo2.sourceType = 3;
                adInfo2.adId = adInfo.adId;
                adInfo2.appInfo = finalAdSlot.getAppInfo();
                adInfo2.webInfo = finalAdSlot.getWebInfo();
                try {
                    // Pricing works as in the other loaders, reading getEcpm from
                    // fullScreenVideoAd.sigmobInterstitialAd, which is assigned before loadAd
                    // runs.
                    if ("2".equals(finalAdSlot.getWf_switch())) {
                        adInfo2.ecpm = Integer.parseInt(fullScreenVideoAd.sigmobInterstitialAd.getEcpm());
                        String tmp = String.format("%.2f", Float.parseFloat(fullScreenVideoAd.sigmobInterstitialAd.getEcpm()) / 100f)
                                .replace(",", ".");
                        adInfo2.cpm = tmp;
                    } else {
                        adInfo2.cpm = finalAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_LOG", "Sigmob全屏插屏cpm:" + e.getMessage());
                }
                adInfo2.validTime = finalAdSlot.getValid_time();
                adInfo2.wfSwitch = finalAdSlot.getWf_switch();
                adInfo2.wfSort = finalAdSlot.getWf_sort();
                adInfo2.fullScreenFlag = "1";
                // These lines read the captured adSlot parameter, which is the same object as
                // finalAdSlot. adOnlineStatus is copied only in this loader.
                adInfo2.adOnlineStatus = adSlot.getAd_online_staus();
                adInfo2.respTime = System.currentTimeMillis() - adSlot.getStartFetchTime();
                adInfo2.reqCount = adSlot.getReq_count();
                adInfo2.rtyCn = adSlot.getRty_cn();
                adInfo2.isForce = adSlot.isIs_force();
                fullScreenVideoAd.setAdInfo(adInfo2);
                AdReporter.reportAdFill(adInfo2);
                adInfo2.respTime = 0;
                if (!adInfo.bidding) {
                    AdReporter.reportAdFillSame(adInfo2);
                }
                BLogger.d("UAD_LOG", "Sigmob请求全屏视频广告成功", !adInfo.bidding);
                // A bidding load with adData gets onAdData; every other case goes to
                // fullScreenListener.onLoad when a listener is set.
                if (adInfo.adData != null && adInfo.bidding) {
                    adInfo.adData.onAdData(fullScreenVideoAd);
                } else {
                    if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onLoad(fullScreenVideoAd);
                    }
                }
            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                try {
                    if (adInfo.bidding) {
                        new StringBuilder().append(windAdError.getErrorCode()).append(":").append(windAdError.getMessage());
                    } else {
                        AdReporter.reportSlotError(finalAdSlot, "smb",
                                60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }
                    // As in the rewarded loader, adData takes the error whenever it is present,
                    // and only without adData does fullScreenListener.onError run.
                    if (adInfo.adData != null) {
                        if (!adInfo.adData.canHandleError(windAdError.getErrorCode(), windAdError.getMessage())) {
                            adInfo.adData.loadAd("smb");
                        }
                    } else if (adInfo.fullScreenListener != null) {
                        adInfo.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdLoadError:" + s + " error:"
                            + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdPreLoadSuccess:" + s);
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                BLogger.e("UAD_LOG", "Sigmob onInterstitialAdPreLoadFail:" + s);
            }

            @Override
            public void onInterstitialAdShow(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdShow:" + s);
                showStartTime = System.currentTimeMillis();
                AdReporter.reportAdImpress(fullScreenVideoAd.getAdInfo());
                if (fullScreenVideoAd.getAdInteractionListener() != null) {
                    fullScreenVideoAd.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String s) {
                try {
                    // Show errors are reported with 60009 regardless of the bidding flag.
                    AdReporter.reportAdError(finalAdSlot.getSlotId(), "smb",
                            60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdShowError:" + s + " error:"
                            + windAdError.getErrorCode() + ":" + windAdError.getMessage());
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClicked:" + s);
                try {
                    AdReporter.reportAdClick(fullScreenVideoAd.getAdInfo());
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }

                    // This check reads isApp from the wrapper, while the other loaders read it
                    // from AdInfo. The flag still limits download-start reporting to the first
                    // click.
                    if (fullScreenVideoAd.getAdInfo() != null && fullScreenVideoAd.isApp() && !clickReported) {
                        AdReporter.reportDownloadStart(fullScreenVideoAd.getAdInfo());
                        //监听安装状态
                        GdtAdHelper.addInstallListener(fullScreenVideoAd.getAdInfo().downloadPkgName, fullScreenVideoAd.getAdInfo());
                        clickReported = true;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClosed:" + s);
                try {
                    long exposureTime = System.currentTimeMillis() - showStartTime;
                    AdReporter.reportAdClose(fullScreenVideoAd.getAdInfo());
                    AdReporter.reportAdExposure(fullScreenVideoAd.getAdInfo(), exposureTime);
                    // reportAdComplete is sent on every close, because this listener has no
                    // play-end callback.
                    AdReporter.reportAdComplete(fullScreenVideoAd.getAdInfo());
                    // The exposure time goes to AdSelector.isRewardTimeReached. For example, a
                    // close 16 seconds after show passes 16000 ms, and only a true result sends
                    // the reward report.
                    boolean isReward = AdSelector.isRewardTimeReached(fullScreenVideoAd.getAdInfo(), exposureTime);
                    if (isReward) {
                        AdReporter.reportAdReward(fullScreenVideoAd.getAdInfo());
                    }
                    // Listener order: onVideoComplete, onRewardVerify with the time-based result,
                    // then onAdClose. The preload and the keyboard-check stop after this run
                    // whether or not a listener is set.
                    if (fullScreenVideoAd.getAdInteractionListener() != null) {
                        fullScreenVideoAd.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "Sigmob isReward:" + isReward);
                        fullScreenVideoAd.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        fullScreenVideoAd.getAdInteractionListener().onAdClose();
                    }
                    AdLoadDispatcher.preLoadWfVideoAd(fullScreenVideoAd.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }
        });
        // Stored before loadAd so onInterstitialAdLoadSuccess can read getEcpm from the wrapper,
        // and so the win and loss notices can find the ad later.
        fullScreenVideoAd.sigmobInterstitialAd = smbFullScreenVideoAd;
        smbFullScreenVideoAd.loadAd();
    }
}
