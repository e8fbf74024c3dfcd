/*
 * Requests ads of several formats from the tt SDK, wraps each returned tt object in a union ad
 * with an AdInfo2 record of slot, price and timing data, and reports fills and errors through
 * AdReporter. init must run first; only its asynchronous start success sets the static initialized
 * flag that most loaders check. Loaders pass results to a listener or, when a waterfall callback
 * or AdInfo.adData has not yet been requested, hand control back through loadAd("tt") so another
 * source is tried. sendWinNotification and sendLossNotification turn cpm strings into prices times
 * 100 and pass them to win, loss and setPrice on the wrapped tt objects.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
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
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.BannerAdImpl;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.waterfall.AdCallback;
import com.lannevel.union.sdk.cache.AdCacheUtils;
import com.lannevel.union.sdk.cache.AdCloseHandler;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.cache.BiddingReporter;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * 穿山甲(tt)广告加载
 */

public final class TtAdLoader {
    /**
     * App id from the last init call that passed its guard. init compares it with a new id to
     * decide whether to set up the SDK again. loadRewardVideoAd passes it to ExtraParamsUtils when
     * it builds the media extra string.
     */
    private static String appId;

    /**
     * Install listeners keyed by ad id. The map is created lazily by addInstallListener, so it is
     * null until the first add and readers must check for that. Because it is a WeakHashMap, an
     * entry can disappear once its key string is no longer strongly referenced anywhere else.
     */
    public static WeakHashMap<String, AdInfo2> installListeners;

    /**
     * Config built by init and passed to TTAdSdk.init. It is replaced each time init passes its
     * guard.
     */
    private static TTAdConfig adConfig;
    /**
     * Set to true only inside the TTAdSdk.start success callback, so it flips some time after init
     * returns. loadFeedAd2, loadDrawVideoAd, loadInteractionAd, both splash loaders, both
     * full-screen loaders and loadRewardVideoAd refuse to request while it is false. It has
     * package visibility, so other classes in this package can read it too.
     */
    static boolean initialized;

    /**
     * 获取 App 名称
     */
    private static String getAppName(Context context) {
        // Starts as an empty string, so any failure in the lookup below still returns a non-null
        // name to the config builder.
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            // getApplicationLabel returns a CharSequence. A label that is not a String makes the
            // cast throw, and the catch then leaves appName empty.
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            //do noting
        }
        return appName;
    }

    /**
     * 通知tt竞价成功
     */
    public static void sendWinNotification(long slotId, Object winAd, Object loserAd) {
        // All branches run inside this try. Any runtime failure, such as a null AdInfo, a cpm
        // string that will not parse or a wrong cast, is reported through reportThirdBiddingError
        // with "third_bidding_win", and tt is not notified.
        try {
            // The reward branch is chosen by the type of winAd alone. The other branches need
            // winAd and loserAd to be the same union type; a pair with mixed types falls through
            // every branch and nothing is sent.
            if (winAd instanceof UnionRewardVideoAd) {
                if (winAd == null || ((UnionRewardVideoAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=" + ((UnionRewardVideoAd) winAd).getAdInfo().price, true);
                // Report prices are cpm values times 100. With no reward loser, the slot's average
                // cpm is used, for example 1.5 becomes 150.0.
                double reportPrice =0.0;
                if (loserAd == null || !(loserAd instanceof UnionRewardVideoAd)) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                } else {
                    // A loser cpm of exactly "1" is replaced by the lowest cpm for the loser's
                    // slot. For example, a loser cpm of "1" with a lowestCpm of 3 gives 300.0, and
                    // a loser cpm of "2.8" gives 280.0.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loserAd).getAdInfo().slotId);
                    reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) loserAd).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) loserAd).getAdInfo().cpm) * 100;
                    // When the win report names a source, its reportCpm overrides the price, and
                    // the loser's AdInfo keeps the value as a cpm string plus the source. For
                    // example, a reportCpm of 4.2 gives a price of 420.0, and the loser's
                    // reportCpm becomes "4.2".
                    BiddingReportData tt = BiddingReporter.buildWinReport("tt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loserAd);
                    if(!TextUtils.isEmpty(tt.getSource())){
                        reportPrice = tt.getReportCpm()*100.0;
                        ((UnionRewardVideoAd) loserAd).getAdInfo().reportCpm =  reportPrice / 100 +"";
                        ((UnionRewardVideoAd) loserAd).getAdInfo().reportSource =  tt.getSource();
                    }
                }

                BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=" +reportPrice, true);
                // Next, the tt reward object gets win() with the runner-up price and setPrice()
                // with the winner's own price. The cast to RewardVideoAdImpl means a different
                // UnionRewardVideoAd class ends in the catch.
                BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=" + ((UnionRewardVideoAd) winAd).getAdInfo().price, true);
                ((RewardVideoAdImpl) winAd).ttAd.win(reportPrice);
                ((RewardVideoAdImpl) winAd).ttAd.setPrice((double) ((UnionRewardVideoAd) winAd).getAdInfo().price);
                // Records the comparison with the winner's AdInfo and the loser object as given.
                // The event name is the one used in the catch, so successes and failures share a
                // key.
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), loserAd, "third_bidding_win");
            } else if (winAd instanceof UnionSplashAd && loserAd instanceof UnionSplashAd) {
                // Splash pair: the loser's cpm string times 100 is the runner-up price, for
                // example "6.25" becomes 625.0. A null cpm makes parseDouble throw, which the
                // catch reports.
                if (winAd == null || ((UnionSplashAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=" + ((UnionSplashAd) winAd).getAdInfo().price, true);
                double reportPrice = 0.0;
                // Only the loser's cpm is used here. Unlike the reward branch, there is no "1"
                // substitution and no BiddingReporter override.
                reportPrice = Double.parseDouble(((UnionSplashAd) loserAd).getAdInfo().cpm) * 100;
                ((UnionSplashAd) winAd).getTTSplashAd().win(reportPrice);
                ((UnionSplashAd) winAd).getTTSplashAd().setPrice((double) ((UnionSplashAd) winAd).getAdInfo().price);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionSplashAd) winAd).getAdInfo(), loserAd, "third_bidding_win");
            } else if (winAd instanceof UnionInteractionAd && loserAd instanceof UnionInteractionAd) {
                if (winAd == null || ((UnionInteractionAd) winAd).getAdInfo() == null) {
                    return;
                }
                // Interaction ads carry a tt full-screen video object, and the win and price calls
                // go to that object through getTTFullScreenVideoAd.
                BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=" + ((UnionInteractionAd) winAd).getAdInfo().price, true);
                double reportPrice = 0.0;
                reportPrice = Double.parseDouble(((UnionInteractionAd) loserAd).getAdInfo().cpm) * 100;
                ((UnionInteractionAd) winAd).getTTFullScreenVideoAd().win(reportPrice);
                ((UnionInteractionAd) winAd).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) winAd).getAdInfo().price);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), loserAd, "third_bidding_win");
            } else if (winAd instanceof UnionBannerAd && loserAd instanceof UnionBannerAd) {
                if (winAd == null || ((UnionBannerAd) winAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BANNER_LOG", "TT banner sendWinNotification ecpm=" + ((UnionBannerAd) winAd).getAdInfo().price, true);
                double reportPrice = 0.0;
                // Banner pair: the price rule is the same as for splash, loser cpm times 100. The
                // calls reach the tt express object through BannerAdImpl.ttAd, so winAd must be a
                // BannerAdImpl.
                reportPrice = Double.parseDouble(((UnionBannerAd) loserAd).getAdInfo().cpm) * 100;
                ((BannerAdImpl) winAd).ttAd.win(reportPrice);
                ((BannerAdImpl) winAd).ttAd.setPrice((double) ((UnionBannerAd) winAd).getAdInfo().price);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionBannerAd) winAd).getAdInfo(), loserAd, "third_bidding_win");
            } else if (winAd instanceof UnionFeedAd && loserAd instanceof UnionFeedAd) {
                if (winAd == null || ((UnionFeedAd) winAd).getAdInfo() == null) {
                    return;
                }
                double reportPrice = 0.0;
                // Feed pair: the price is the loser cpm times 100. Notification goes to
                // getTtNativeExpressAd on the winner.
                reportPrice = Double.parseDouble(((UnionFeedAd) loserAd).getAdInfo().cpm) * 100;
                BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=" + ((UnionFeedAd) winAd).getAdInfo().price, true);
                ((UnionFeedAd) winAd).getTtNativeExpressAd().win(reportPrice);
                ((UnionFeedAd) winAd).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) winAd).getAdInfo().price);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionFeedAd) winAd).getAdInfo(), loserAd, "third_bidding_win");
            } else if (winAd instanceof UnionFullScreenVideoAd && loserAd instanceof UnionFullScreenVideoAd) {
                if (winAd == null || ((UnionFullScreenVideoAd) winAd).getAdInfo() == null) {
                    return;
                }
                double reportPrice = 0.0;
                // Full-screen pair: the starting price is the highest cpm across all cached slots.
                // A loser with an AdInfo replaces it with its own cpm. For example, a maximum of
                // 4.0 gives 400.0, and a loser cpm of "2.5" then gives 250.0.
                double cpm = AdCacheUtils.getMaxCpmAcrossSlots();
                reportPrice = cpm * 100;
                if (loserAd != null && ((UnionFullScreenVideoAd) loserAd).getAdInfo() != null) {
                    reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) loserAd).getAdInfo().cpm) * 100;
                }
                // If both sources give zero or less, the slot's average cpm is used. For example,
                // a loser cpm of "0" with an average of 1.2 ends at 120.0.
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                BLogger.d("UAD_FULL_LOG", "tt full sendWinNotification ecpm=" + ((UnionFullScreenVideoAd) winAd).getAdInfo().price, true);
                // A tt full-screen ad holds one of three tt objects (video, express feed or
                // splash); the one that is set is notified.
                if(((FullScreenVideoAdImpl) winAd).ttFullScreenAd!=null){
                    ((FullScreenVideoAdImpl) winAd).ttFullScreenAd.win(reportPrice);
                    ((FullScreenVideoAdImpl) winAd).ttFullScreenAd.setPrice((double) ((UnionFullScreenVideoAd) winAd).getAdInfo().price);
                }else if(((FullScreenVideoAdImpl) winAd).ttExpressAd!=null){
                    ((FullScreenVideoAdImpl) winAd).ttExpressAd.win(reportPrice);
                    ((FullScreenVideoAdImpl) winAd).ttExpressAd.setPrice((double) ((UnionFullScreenVideoAd) winAd).getAdInfo().price);
                }else if(((FullScreenVideoAdImpl) winAd).csjSplashAd!=null){
                    ((FullScreenVideoAdImpl) winAd).csjSplashAd.win(reportPrice);
                    ((FullScreenVideoAdImpl) winAd).csjSplashAd.setPrice((double) ((UnionFullScreenVideoAd) winAd).getAdInfo().price);
                }
                // Reported after whichever tt object was notified. If none of the three objects is
                // set, the comparison is still recorded.
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), loserAd, "third_bidding_win");
            }
        } catch (Exception e) {
            // Failures are reported with the exception's localized message, which can be null.
            AdReporter.reportThirdBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }

    }

    /**
     * 通知tt竞价失败
     */
    public static void sendLossNotification(long slotId, Object winAd, Object loserAd) {
        // Same guard as the win path: exceptions are reported with "third_bidding_loss" after the
        // error message is logged.
        try {
            // Unlike the win path, any branch here is taken when either side has the type. The
            // casts inside then assume the other side has that type too or is null.
            if (winAd instanceof UnionRewardVideoAd || loserAd instanceof UnionRewardVideoAd) {
                double reportPrice = 0.0;
                // The bidder name stays empty unless the winner's source is "gdt" or "ks", which
                // map to "ylh" and "kuai" as the strings tt receives.
                String winBidder = "";
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    int currentCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    // Same "1" rule as the win path, applied to the winner. For example, a winner
                    // cpm of "1" with a lowestCpm of 2 gives 200.0, and a winner cpm of "5.6"
                    // gives 560.0. The int product is widened to double.
                    reportPrice = "1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm) ? currentCpm * 100 : Double.parseDouble(((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100;
                    if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        winBidder = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        winBidder = "kuai";
                    }

                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=" + reportPrice + " win_bidder=" + winBidder, true);
                    // A loss report with a source overrides both the price and the bidder name.
                    // Sources other than "gdt" and "ks" are passed through unchanged, and the
                    // loser's AdInfo keeps reportCpm and reportSource as in the win path.
                    BiddingReportData tt = BiddingReporter.buildLossReport("tt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) loserAd);
                    if(!TextUtils.isEmpty(tt.getSource())){
                        reportPrice = tt.getReportCpm()*100.0;
                        if ("gdt".equals(tt.getSource())) {
                            winBidder = "ylh";
                        } else if ("ks".equals(tt.getSource())) {
                            winBidder = "kuai";
                        }else {
                            winBidder = tt.getSource();
                        }
                        ((UnionRewardVideoAd) loserAd).getAdInfo().reportCpm =  reportPrice / 100 +"";
                        ((UnionRewardVideoAd) loserAd).getAdInfo().reportSource =  tt.getSource();
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=" + reportPrice + " win_bidder2=" + winBidder, true);
                    }
                    ((RewardVideoAdImpl) loserAd).ttAd.loss(reportPrice, "102", winBidder);
                    // Before this, ttAd.loss received the price, the reason string "102" and the
                    // bidder name. The no-winner path below uses "100" with an empty bidder name.
                    AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) loserAd, "third_bidding_loss");
                } else if (winAd == null && loserAd != null) {
                    double currentCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    reportPrice = currentCpm * 100;
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=" + currentCpm + " win_bidder=onLine", true);
                    ((RewardVideoAdImpl) loserAd).ttAd.loss(reportPrice, "100", "");
                    AdReporter.reportThirdBiddingCompare("tt", slotId, null, loserAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionSplashAd || loserAd instanceof UnionSplashAd) {
                double reportPrice = 0.0;
                String winBidder = "";
                // No splash winner: the average cpm is used with reason "100", and the method
                // returns early so the winner-based code below does not run.
                if (winAd == null) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice + " win_bidder=onLine");
                    ((UnionSplashAd) loserAd).getTTSplashAd().loss(reportPrice, "100", "");
                    AdReporter.reportThirdBiddingCompare("tt", slotId, null, loserAd, "third_bidding_loss");
                    return;
                }
                // Splash winner's cpm times 100 becomes the loss price. For example, "3.0" gives
                // 300.0. Here the raw winner cpm is used with no "1" substitution.
                reportPrice = Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm) * 100;
                if ("gdt".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionSplashAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionSplashAd) loserAd).getTTSplashAd().loss(reportPrice, "102", winBidder);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionSplashAd) winAd).getAdInfo(), (UnionSplashAd) loserAd, "third_bidding_loss");
            } else if (winAd instanceof UnionInteractionAd || loserAd instanceof UnionInteractionAd) {
                double reportPrice = 0.0;
                String winBidder = "";
                // The interaction, banner and feed branches read winAd unconditionally. A null
                // winner throws inside the try, so the catch logs and reports it, and tt is not
                // told about the loss.
                reportPrice = Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().cpm) * 100;
                if ("gdt".equals(((UnionInteractionAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=" + reportPrice);
                ((UnionInteractionAd) loserAd).getTTFullScreenVideoAd().loss(reportPrice, "102", winBidder);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), loserAd, "third_bidding_loss");
            } else if (winAd instanceof UnionBannerAd || loserAd instanceof UnionBannerAd) {
                double reportPrice = 0.0;
                String winBidder = "";
                // Banner loser is notified through BannerAdImpl.ttAd, with the winner's cpm times
                // 100 and the mapped bidder name.
                reportPrice = Double.parseDouble(((UnionBannerAd) winAd).getAdInfo().cpm) * 100;
                if ("gdt".equals(((UnionBannerAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionBannerAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=" + reportPrice);
                ((BannerAdImpl) loserAd).ttAd.loss(reportPrice, "102", winBidder);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionBannerAd) winAd).getAdInfo(), loserAd, "third_bidding_loss");
            } else if (winAd instanceof UnionFeedAd || loserAd instanceof UnionFeedAd) {
                double reportPrice = 0.0;
                String winBidder = "";
                // Feed loser is notified through its express ad, priced from the winner's cpm as
                // in the other branches.
                reportPrice = Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().cpm) * 100;
                if ("gdt".equals(((UnionFeedAd) winAd).getAdInfo().source)) {
                    winBidder = "ylh";
                } else if ("ks".equals(((UnionFeedAd) winAd).getAdInfo().source)) {
                    winBidder = "kuai";
                }
                BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=" + reportPrice);
                ((UnionFeedAd) loserAd).getTtNativeExpressAd().loss(reportPrice, "102", winBidder);
                AdReporter.reportThirdBiddingCompare("tt", slotId, ((UnionFeedAd) winAd).getAdInfo(), loserAd, "third_bidding_loss");
            } else if (winAd instanceof UnionFullScreenVideoAd || loserAd instanceof UnionFullScreenVideoAd) {
                double reportPrice = 0.0;
                AdInfo2 winAdAdInfo = null;
                String winBidder = "";
                // Full-screen loss price is the larger of the cross-slot maximum and the winner's
                // cpm. For example, a maximum of 3.0 with a winner of "5.0" gives 500.0, and a
                // maximum of 6.0 with the same winner stays 600.0.
                double cpm = AdCacheUtils.getMaxCpmAcrossSlots();
                reportPrice = cpm * 100;
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    winAdAdInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                    if(reportPrice<Double.parseDouble(winAdAdInfo.cpm) * 100){
                        reportPrice = Double.parseDouble(winAdAdInfo.cpm) * 100;
                    }
                    if ("gdt".equals(winAdAdInfo.source)) {
                        winBidder = "ylh";
                    } else if ("ks".equals(winAdAdInfo.source)) {
                        winBidder = "kuai";
                    }
                }
                // Zero or negative after both steps, for example with no cached cpm and no winner,
                // falls back to the slot's average cpm times 100.
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=" + reportPrice);
               // Like the win path, only the first non-null tt object among video, express and
               // splash is notified.
               if(((FullScreenVideoAdImpl) loserAd).ttFullScreenAd!=null){
                   ((FullScreenVideoAdImpl) loserAd).ttFullScreenAd.loss(reportPrice, "102", winBidder);
               }else if(((FullScreenVideoAdImpl) loserAd).ttExpressAd!=null){
                   ((FullScreenVideoAdImpl) loserAd).ttExpressAd.loss(reportPrice, "102", winBidder);
               }else if(((FullScreenVideoAdImpl) loserAd).csjSplashAd!=null){
                   ((FullScreenVideoAdImpl) loserAd).csjSplashAd.loss(reportPrice, "102", winBidder);
               }
                // Without a winner, a stand-alone AdInfo2 carries the reported price back to cpm
                // form, so the comparison has a value. For example, 320.0 becomes "3.2".
                if(winAdAdInfo==null){
                    winAdAdInfo=new AdInfo2();
                    winAdAdInfo.cpm=reportPrice/100+"";
                }
                AdReporter.reportThirdBiddingCompare("tt", slotId, winAdAdInfo, loserAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Logs with getMessage and reports with getLocalizedMessage. Either can be null.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=" + e.getMessage());
            AdReporter.reportThirdBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }

    }

    /**
     * 初始化穿山甲 sdk
     */
    public static void init(Context context, String appId, boolean isDebug, UnionCustomController controller) {
        // Runs when a non-empty id arrives before initialization has succeeded, or when a
        // different id from the stored one arrives. Because initialized is set only in the start
        // success callback, repeating the call with the same id before that callback passes the
        // first clause again.
        if ((!TextUtils.isEmpty(appId) && !initialized) || (!TextUtils.isEmpty(TtAdLoader.appId) && !TtAdLoader.appId.equals(appId))) {
            try {
                // Stored before the config is built, so a later call compares against this id even
                // if TTAdSdk.init throws below.
                TtAdLoader.appId=appId;
                // The app name comes from the package label, and debug follows the caller's flag.
                // The other builder values are fixed.
                adConfig = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(isDebug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build();
                // Answers the SDK's privacy queries. Every isCanUse method here returns false, and
                // the getters supply device values held by GlobalConfig.
                adConfig.setCustomController(new TTCustomController() {

                    @Override
                    public boolean alist() {
                        // alist() returns true unless the adx manager reports isForbidPerm, and it
                        // is re-evaluated each time the SDK asks.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }
                });
                // init registers the config; start then begins the asynchronous setup whose
                // callbacks below report the outcome.
                TTAdSdk.init(context, adConfig);
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // This is the only place the flag becomes true. Loaders called before it
                        // runs take their not-initialized paths.
                        initialized = true;
                        // The controller is optional. When present, it is told that "tt" finished
                        // only on success, not on failure.
                        if (controller != null) {
                            controller.onInitEnd("tt");
                        }
                        // Init outcomes are reported as code 1 with an empty message on success,
                        // the SDK's code and message on failure, and code 0 when setup throws.
                        AdReporter.reportAdInit("tt", 1, "");
                        BLogger.d("UAD_LOG", "头条SDK初始化成功", true);
                    }

                    @Override
                    public void fail(int code, String msg) {
                        AdReporter.reportAdInit("tt", code, msg);
                        BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                    }
                });
            } catch (Exception e) {
                // An exception thrown while building or starting is caught here. initialized stays
                // as it was, while appId already holds the new id.
                AdReporter.reportAdInit("tt", 0, e.getMessage() == null ? "" : e.getMessage());
                BLogger.e("UAD_LOG", "头条SDK初始化失败", true);
                e.printStackTrace();
            }

        }
    }

    /**
     * 请求 自渲染 feed 流广告
     */
    private static void loadSelfRenderFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final String adId) {
        // Self-render request: a fixed image size of 640 by 320 and the ad count from the slot. No
        // load type is set, unlike the other loaders.
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRealSlot(slot, "tt");
        // Created from the current activity held by UnionActivityUtils.
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadFeedAd(tt_slot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // Self-render errors go straight to the listener. There is no waterfall fallback
                // here, and the close handler and slot error report always run.
                if (listener != null) {
                    listener.onError(code, msg);
                }
                AdCloseHandler.handleLoadError(slot, code, msg, "tt");
                AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                BLogger.e("UAD_FEED_LOG", "请求TT信息流自渲染广告失败 " + code + " : " + msg);
            }

            @Override
            public void onFeedAdLoad(final List<TTFeedAd> ads) {
                // A null or empty list counts as an error with code -1 for the listener, and 60008
                // for the error report.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                    return;
                }

                // Each returned tt ad becomes one FeedAdImpl. The cpm always comes from the slot
                // configuration, since this path reads no bidding price.
                List<UnionFeedAd> feedAds = new ArrayList<>();

                for (int i = 0; i < ads.size(); i++) {
                    final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), ads.get(i));
                    adInfo2.cpm = slot.getCpm();
                    adInfo2.wfSwitch = slot.getWf_switch();
                    adInfo2.adId = adId;
                    adInfo2.appInfo = slot.getAppInfo();
                    adInfo2.webInfo = slot.getWebInfo();
                    adInfo2.template=slot.getTemplate();
                    adInfo2.expressViewWidth=slot.getExpressViewWidth();
                    adInfo2.expressViewHeight=slot.getExpressViewHeight();
                    adInfo2.rtyCn = slot.getRty_cn();
                    final FeedAdImpl feedAd = new FeedAdImpl(ads.get(i), adInfo2);
                    // Ads are collected only for a listener, but the fill is reported for each ad
                    // either way.
                    if (listener != null) {
                        feedAds.add(feedAd);
                    }
                    AdReporter.reportAdFill(adInfo2);
                    BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(feedAds);
                }

            }
        });
    }

    /**
     * 加载信息流 广告
     */
    public static void loadFeedAd2(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, AdCallback callback, final String adId, boolean isBuff) {
        // A missing slot or an SDK that has not started ends here. The listener always sees 60006,
        // while the report uses 60001 only when the SDK is initialized, which means the slot was
        // null.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求TT信息流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 adCount = " + slot.getAdCount());
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId());
        // 类型 1 为自渲染信息流
        if (slot.getSlotType() == 1) {
            loadSelfRenderFeedAd(slot, listener, adId);
        } else {
            // Only the template path takes the waterfall callback and the isBuff flag. The
            // self-render path ignores both.
            loadNativeExpressFeed(slot, listener, callback, adId, isBuff);
        }
    }

    /**
     * 信息流 模版广告
     */
    private static void loadNativeExpressFeed(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdCallback callback, final String adId, final boolean isBuff) {
        // A width of 0 in the slot means full screen width in dp. Height 0 leaves the height to
        // the SDK.
        float expressViewWidth = (slot.getExpressViewWidth() == 0) ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        // Buffered (isBuff) requests use PRELOAD, and normal ones use LOAD.
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();
        AdReporter.reportRealSlot(slot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadNativeExpressAd(tt_slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // Waterfall rule: if there is no callback, or it was already requested, the
                // listener gets the error. Otherwise callback.loadAd("tt") moves the waterfall on,
                // and the listener hears nothing from this request.
                AdCloseHandler.handleLoadError(slot, code, msg, "tt");
                if (callback == null || callback.isRequested()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else {
                    callback.loadAd("tt");
                }
                // Buffered loads skip the slot error report. The close handler above runs either
                // way.
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // The empty result follows the same callback-or-listener rule. It is reported as
                // 60008 whether or not the load was buffered.
                if (ads == null || ads.size() == 0) {
                    if (callback == null || callback.isRequested()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT信息流模版广告无返回数据");
                        }
                    } else {
                        callback.loadAd("tt");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
                    return;
                }

                List<UnionFeedAd> feedAds = new ArrayList<>();

                for (int i = 0; i < ads.size(); i++) {
                    // The same AdInfo2.create overload with extra argument 0 is used for banner
                    // and interaction ads.
                    final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                    adInfo2.adId = adId;
                    adInfo2.appInfo = slot.getAppInfo();
                    adInfo2.webInfo = slot.getWebInfo();
                    adInfo2.template=slot.getTemplate();
                    adInfo2.expressViewWidth=slot.getExpressViewWidth();
                    adInfo2.expressViewHeight=slot.getExpressViewHeight();
                    try {
                        // When wf_switch is "2", the price comes from the ad's media extra "price"
                        // integer and cpm is that value divided by 100 with two decimals. For
                        // example, 1234 gives "12.34". replace turns a locale comma such as
                        // "12,34" into a dot.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo2.price = (int) ads.get(i).getMediaExtraInfo().get("price");
                            adInfo2.cpm=String.format("%.2f", ((int) ads.get(i).getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                        } else {
                            adInfo2.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:" + e.getMessage());
                    }
                    adInfo2.wfSwitch = slot.getWf_switch();
                    adInfo2.wfSort = slot.getWf_sort();
                    adInfo2.validTime = slot.getValid_time();
                    adInfo2.rtyCn = slot.getRty_cn();
                    // Template feed ads keep the isBuff flag and the slot, which the self-render
                    // FeedAdImpl does not receive.
                    final FeedAdImpl feedAd = new FeedAdImpl(ads.get(i), adInfo2, isBuff, slot);
                    if (listener != null) {
                        feedAds.add(feedAd);
                    }
                    AdReporter.reportAdFill(adInfo2);
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功 " + feedAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(feedAds);
                }
            }
        });
    }

    /**
     * 加载视频流广告
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String adId, final boolean isBuff) {
        // Same guard and error codes as loadFeedAd2. Here, too, the listener always gets 60006.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误 60006", true);
            return;
        }
        BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = " + slot.getAdCount());
        // 类型 1 为自渲染视频流
        if (slot.getSlotType() == 1) {
            // Slot type 1 selects the self-render draw request, and every other type uses the
            // template request.
            loadDrawFeedAd(slot, callback, listener, adId, isBuff);
        } else {
            loadExpressDrawFeedAd2(slot, callback, listener, adId, isBuff);
        }
    }

    /**
     * 直接使用 draw 方式展示信息流广告
     */
    @SuppressWarnings("deprecation")
    private static void loadDrawFeedAd(final UnionAdSlot slot, final AdCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String adId, final boolean isBuff) {
        // A slot dimension of 0 defaults to 1080 by 1920 for both the image and express sizes.
        // Other values are truncated to int, for example 360.7 becomes 360.
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(), slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setExpressViewAcceptedSize(
                        slot.getExpressViewWidth() == 0 ? 1080 : (int) slot.getExpressViewWidth(),
                        slot.getExpressViewHeight() == 0 ? 1920 : (int) slot.getExpressViewHeight())
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRealSlot(slot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadDrawFeedAd(tt_slot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // Same waterfall rule as the feed template path. Buffered loads skip the slot
                // error report.
                if (callback == null || callback.isRequested()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else {
                    callback.loadAd("tt");
                }
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 " + code + " : " + msg);
            }

            @Override
            public void onDrawFeedAdLoad(final List<TTDrawFeedAd> ads) {
                // An empty list follows the waterfall rule, and only non-buffered loads report
                // 60008.
                if (ads == null || ads.isEmpty()) {
                    if (callback == null || callback.isRequested()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                        }
                    } else {
                        callback.loadAd("tt");
                    }
                    if (!isBuff) {
                        AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> draws = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Each draw ad gets its own AdInfo2, and the cpm always comes from the slot.
                    // The duplicated width and height assignments write the same values twice.
                    final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), ads.get(i));
                    adInfo2.adId = adId;
                    adInfo2.appInfo = slot.getAppInfo();
                    adInfo2.webInfo = slot.getWebInfo();
                    adInfo2.expressViewWidth = slot.getExpressViewWidth();
                    adInfo2.expressViewHeight = slot.getExpressViewHeight();
                    adInfo2.screenType = slot.getScreenType();
                    adInfo2.template = slot.getTemplate();
                    adInfo2.expressViewWidth = slot.getExpressViewWidth();
                    adInfo2.expressViewHeight = slot.getExpressViewHeight();
                    adInfo2.cpm = slot.getCpm();
                    adInfo2.wfSwitch = slot.getWf_switch();
                    adInfo2.wfSort = slot.getWf_sort();
                    adInfo2.validTime = slot.getValid_time();
                    // Response time is the delay since the slot's fetch start. For example, a
                    // fetch started 850 ms earlier gives 850.
                    adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    // Unlike the feed loaders, the draw ad is added to the list even without a
                    // listener. setAdInfo gives the wrapper the same AdInfo2 it was built with.
                    final DrawVideoAdImpl drawVideoAd = new DrawVideoAdImpl(ads.get(i), adInfo2, slot);
                    draws.add(drawVideoAd);
                    drawVideoAd.setAdInfo(adInfo2);
                    AdReporter.reportAdFill(adInfo2);
                    // Set back to 0 once reportAdFill has read it, so later reports that reuse
                    // this AdInfo2 carry 0.
                    adInfo2.respTime = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(draws);
                }
            }
        });
    }

    /**
     * 模版 draw 视频流广告
     */
    @SuppressWarnings("deprecation")
    private static void loadExpressDrawFeedAd2(final UnionAdSlot slot, final AdCallback callback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String adId, final boolean isBuff) {
        // Defaults come from the screen: width in dp, and height converted from pixels to dp. Slot
        // values other than 0 replace them after truncation to int, for example 375.5 becomes
        // 375.0.
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int h = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), h);

        if(slot.getExpressViewWidth() != 0){
            width = (int) slot.getExpressViewWidth();
        }
        if(slot.getExpressViewHeight() != 0){
            height = (int) slot.getExpressViewHeight();
        }
        BLogger.d("UAD_LOG", "tt draw width:" +width+" height:"+height);

        // Unlike the self-render draw request, this one sets only an express size, with the
        // screen-based or slot-based numbers computed above.
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(slot.getAdCount())
                .build();
        AdReporter.reportRealSlot(slot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadExpressDrawFeedAd(tt_slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // Waterfall rule as in the other template loaders. Buffered loads skip the slot
                // error report.
                if (callback == null || callback.isRequested()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else {
                    callback.loadAd("tt");
                }
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败 " + code + " : " + msg);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // An empty list is handled like the self-render draw case, and 60008 is reported
                // only for non-buffered loads.
                if (ads == null || ads.isEmpty()) {
                    if (callback == null || callback.isRequested()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT视频流模版广告无返回数据");
                        }
                    } else {
                        callback.loadAd("tt");
                    }
                    if (!isBuff) {
                        AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
                    return;
                }
                List<UnionDrawVideoAd> draws = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    // Same field copy as the self-render draw path, but create is called with the
                    // extra argument 3 and a tt express ad.
                    final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), 3, ads.get(i));
                    adInfo2.adId = adId;
                    adInfo2.appInfo = slot.getAppInfo();
                    adInfo2.webInfo = slot.getWebInfo();
                    adInfo2.expressViewWidth = slot.getExpressViewWidth();
                    adInfo2.expressViewHeight = slot.getExpressViewHeight();
                    adInfo2.screenType = slot.getScreenType();
                    adInfo2.template = slot.getTemplate();
                    adInfo2.expressViewWidth = slot.getExpressViewWidth();
                    adInfo2.expressViewHeight = slot.getExpressViewHeight();
                    adInfo2.cpm = slot.getCpm();
                    adInfo2.wfSwitch = slot.getWf_switch();
                    adInfo2.wfSort = slot.getWf_sort();
                    adInfo2.validTime = slot.getValid_time();
                    // Measured, reported by reportAdFill, then reset to 0, as in the self-render
                    // draw loop.
                    adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    UnionDrawVideoAd drawVideoAd = new DrawVideoAdImpl(ads.get(i), adInfo2, slot);
                    draws.add(drawVideoAd);
                    drawVideoAd.setAdInfo(adInfo2);
                    AdReporter.reportAdFill(adInfo2);
                    adInfo2.respTime = 0;
                    BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 " + drawVideoAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(draws);
                }
            }
        });
    }

    /**
     * 加载插屏广告
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdCallback callback, final String adId, final boolean isBuff) {
        // For buffered loads, the not-initialized case is not reported. Otherwise the 60001 or
        // 60006 rule from the other guards applies, and the listener still gets 60006.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (isBuff) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误60006 isBuff:" + isBuff, true);
            return;
        }
        // Writes the count back into the caller's slot, so after this call the slot asks for 1 ad.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + isBuff);
        // Slot orientation 0 is sent as 2, and any other value as 1. The express size is fixed at
        // 1080 by 1920.
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080, 1920)
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdReporter.reportRealSlot(slot, "tt");
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadFullScreenVideoAd(tt_slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // Waterfall rule: an unrequested callback takes over through loadAd("tt").
                // Otherwise the listener gets the SDK's code and message.
                if (callback == null || callback.isRequested()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }
                } else {
                    callback.loadAd("tt");
                }

                // Only non-buffered loads send the slot error report with the SDK code and message
                // joined as "code:msg".
                if (isBuff) {
                    String s = code + ":" + msg;
                } else {
                    AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败 " + code + " : " + msg + " isBuff:" + isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad follows the waterfall rule and reports 60008 even for buffered loads.
                if (ttFullScreenVideoAd == null) {
                    if (callback == null || callback.isRequested()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                        }
                    } else {
                        callback.loadAd("tt");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> interactionAds = new ArrayList<>();

                final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), 0, ttFullScreenVideoAd);
                adInfo2.adId = adId;
                adInfo2.appInfo = slot.getAppInfo();
                adInfo2.webInfo = slot.getWebInfo();
                adInfo2.template = slot.getTemplate();
                adInfo2.expressViewWidth = slot.getExpressViewWidth();
                adInfo2.expressViewHeight = slot.getExpressViewHeight();

                // Bidding price rule as in the feed template path: when wf_switch is "2", the
                // media extra "price" integer becomes price, and price divided by 100 becomes cpm.
                // For example, 850 gives "8.50". Other modes take cpm from the slot.
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo2.price = (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo2.cpm=String.format("%.2f", ((int) ttFullScreenVideoAd.getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                    } else {
                        adInfo2.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo2.wfSwitch = slot.getWf_switch();
                adInfo2.rtyCn = slot.getRty_cn();
                adInfo2.wfSort = slot.getWf_sort();
                adInfo2.validTime = slot.getValid_time();
                // Response time for this single ad, read by reportAdFill and then reset to 0.
                adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();

                // The wrapper keeps the isBuff flag and the slot along with the tt full-screen
                // video object.
                final InteractionAdImpl ttFullScreenVideoAdImpl = new InteractionAdImpl(ttFullScreenVideoAd, adInfo2, isBuff, slot);
                if (listener != null) {
                    interactionAds.add(ttFullScreenVideoAdImpl);
                }
                AdReporter.reportAdFill(adInfo2);
                adInfo2.respTime = 0;
                // A non-buffered load reports a show as soon as it fills. Buffered ones leave that
                // report out here.
                if (!isBuff) {
                    AdReporter.reportAdShow(adInfo2);
                }
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功 " + ttFullScreenVideoAdImpl.toString());
                // The listener gets a one-element list. Without a listener, the ad is built and
                // reported but handed to no one.
                if (listener != null) {
                    listener.onLoad(interactionAds);
                }
            }

            // Cache notifications are not used. The ad is delivered from onFullScreenVideoAdLoad.
            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(final TTFullScreenVideoAd ad) {

            }


        });
    }

    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot slot1, final UnionSplashAd.UnionSplashAdListener listener, final AdCallback callback, final String adId, final long timeout, final boolean isBuff) {
        // Works on a clone, so changes made through slot do not write into slot1. If slot1 is null
        // or clone throws, slot stays null and the guard below treats that like a missing slot.
        UnionAdSlot slot = null;
        try {
            slot = (UnionAdSlot) slot1.clone();
        } catch (Exception e) {
        }
        // Nothing is done without a listener. If the SDK has not started and an unrequested
        // callback exists, the request passes to the next source and no error is reported.
        // Otherwise the listener gets 60006.
        if (slot == null || !initialized) {
            if (listener != null) {
                if (!initialized && callback != null && !callback.isRequested()) {
                    callback.loadAd( "tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余", true);
                } else {
                    listener.onError(60006, "请求TT开屏广告错误");
                    AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
                    BLogger.e("UAD_LOG", "请求TT开屏广告错误60006", true);
                }
            }
            return;
        }
        // This real-slot report is sent before the request is built. The splash request below
        // differs from the others only in its sizes and timeout.
        AdReporter.reportRealSlot(slot, "tt");
        // Express size is the screen width in dp by the screen height in dp. Image size is the
        // same screen in pixels. A slot height greater than 0 replaces both heights, for example
        // 600 dp and its pixel equivalent from dp2px.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int width = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int h = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), h);
        if (slot.getExpressViewHeight() > 0) {
            height = slot.getExpressViewHeight();
            h = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
        }
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, height)
                .setImageAcceptedSize(width, h)
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=" + tt_slot.getCodeId() + " timeout=" + timeout);
        // slot is reassigned above, so it is not effectively final and the anonymous listener
        // cannot capture it. finalSlot gives the listener a final reference to the clone.
        final UnionAdSlot finalSlot = slot;
        ttAdNative.loadSplashAd(tt_slot, new TTAdNative.CSJSplashAdListener() {
            // Load success carries no work. The ad is wrapped only after rendering succeeds, in
            // onSplashRenderSuccess.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ttSplashAd) {

            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Buffered loads skip the slot error report. The waterfall rule then decides
                // between callback.loadAd("tt") and the listener.
                if (isBuff) {
                    String s = error.getCode() + ":" + error.getMsg();
                } else {
                    AdReporter.reportSlotError(finalSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                if (callback == null || callback.isRequested()) {
                    if (listener != null) {
                        listener.onError(error.getCode(), error.getMsg());
                    }
                } else {
                    callback.loadAd("tt");
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // Render failure is handled exactly like load failure, so either one ends this
                // request.
                if (isBuff) {
                    String s = error.getCode() + ":" + error.getMsg();
                } else {
                    AdReporter.reportSlotError(finalSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                if (callback == null || callback.isRequested()) {
                    if (listener != null) {
                        listener.onError(error.getCode(), error.getMsg());
                    }
                } else {
                    callback.loadAd("tt");
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null ad follows the waterfall rule and, unless buffered, reports 60008.
                if (ad == null) {
                    if (callback == null || callback.isRequested()) {
                        if (listener != null) {
                            listener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    } else {
                        callback.loadAd("tt");
                    }
                    if (isBuff) {
                        finalSlot.getSlotId();
                    } else {
                        AdReporter.reportAdError(finalSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据", true);
                    return;
                }
                // Built from finalSlot, the clone. unitId is set again below from the same slot.
                AdInfo2 adInfo2 = AdInfo2.create(finalSlot.getSlotId(), finalSlot.getUnitId(), ad);
                adInfo2.adId = adId;
                adInfo2.appInfo = finalSlot.getAppInfo();
                adInfo2.webInfo = finalSlot.getWebInfo();

                // In bidding mode ("2"), price and cpm come from the media extra, for example 500
                // gives "5.00". A bad price is ignored without logging, leaving cpm as create set
                // it.
                try {
                    if ("2".equals(finalSlot.getWf_switch())) {
                        adInfo2.price = (int) ad.getMediaExtraInfo().get("price");
                        adInfo2.cpm=String.format("%.2f", ((int) ad.getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                    } else {
                        adInfo2.cpm = finalSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo2.wfSort = finalSlot.getWf_sort();
                adInfo2.wfSwitch = finalSlot.getWf_switch();
                adInfo2.unitId = finalSlot.getUnitId();
                adInfo2.validTime = finalSlot.getValid_time();
                adInfo2.respTime = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                // Fill is reported and response time reset before the listener sees the ad. Unlike
                // the interaction and banner loaders, no show is reported here.
                UnionSplashAd splashAd = new SplashAdImpl(ad, adInfo2);
                AdReporter.reportAdFill(adInfo2);
                adInfo2.respTime = 0;
                if(listener != null){
                    listener.onLoad(splashAd);
                }
                // Only the log text depends on bidding mode. The listener has already received the
                // ad.
                if ("2".equals(adInfo2.wfSwitch)) {
                    BLogger.d("UAD_LOG", "请求TT bidding开屏广告成功 cpm=" + splashAd.getAdInfo().cpm + " unitId=" + splashAd.getAdInfo().unitId);
                } else {
                    BLogger.d("UAD_LOG", "请求TT开屏广告成功 cpm=" + splashAd.getAdInfo().cpm + " unitId=" + splashAd.getAdInfo().unitId);
                }
            }
        }, (int) timeout);
    }

    /**
     * 以全屏广告形式加载模版信息流广告
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot slot, final AdInfo acceptInfo) {
        if (acceptInfo == null) {
            return;
        }
        if (slot == null || !initialized) {
            // Unlike the callback-based loaders, the listener error is sent first, and only the
            // report is skipped for bidding requests.
            if (acceptInfo.fullScreenListener != null) {
                acceptInfo.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            if (acceptInfo.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", (slot == null ? "" : slot.getUnitId()) + " 请求TT全屏信息流广告错误60006 isBuff:" + acceptInfo.bidding, true);
            return;
        }
        float expressViewWidth;
        // A slot width of 0 means full screen width in dp. The slot height is passed as given,
        // including 0.
        if (slot.getExpressViewWidth() == 0) {
            expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        } else {
            expressViewWidth = slot.getExpressViewWidth();
        }
        // Forces a single ad into the caller's slot. Only the first returned ad is used below.
        slot.setAdCount(1);
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(acceptInfo.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot.getExpressViewHeight())
                .build();
        // Queued together with the bidding flag, instead of sent at once like reportRealSlot in
        // the other loaders.
        AdReporter.queueSlotForReport(slot, "tt", acceptInfo.bidding);
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId = " + slot.getUnitId() + " expressViewWidth=" + expressViewWidth);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadNativeExpressAd(tt_slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // The whole error path is wrapped, so an exception in logging, reporting or the
                // handlers is swallowed. adData, when present, decides first: if canHandleError
                // returns false, the request moves on with loadAd("tt"). The listener is used only
                // when there is no adData.
                try {
                    BLogger.e("UAD_FEED_LOG", slot.getUnitId() + "请求TT模板信息流广告失败 msg" + msg + " : " + code + " isBuff:" + acceptInfo.bidding, !acceptInfo.bidding);
                    if (!acceptInfo.bidding) {
                        AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                    }
                    if (acceptInfo.adData != null) {
                        if (!acceptInfo.adData.canHandleError(code, msg)) {
                            acceptInfo.adData.loadAd("tt");
                        }
                    } else if (acceptInfo.fullScreenListener != null) {
                        acceptInfo.fullScreenListener.onError(code, msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // This log runs before the empty check, so it appears even when nothing was
                // returned.
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功  isBuff:" + acceptInfo.bidding);
                if (ads == null || ads.size() == 0) {
                    // Non-bidding loads report an empty result as 60008.
                    if (acceptInfo.bidding) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    // An unrequested adData takes over. Otherwise the listener gets -1, and with
                    // neither, the call ends silently.
                    if (acceptInfo.adData != null && !acceptInfo.adData.isRequested()) {
                        acceptInfo.adData.loadAd("tt");
                        return;
                    }
                    if (acceptInfo.fullScreenListener != null) {
                        acceptInfo.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + acceptInfo.bidding);
                    }
                    return;
                }

                // Only the first ad is wrapped. Any further ads in the list are ignored.
                final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), 3, ads.get(0));
                adInfo2.adId = acceptInfo.adId;
                adInfo2.appInfo = slot.getAppInfo();
                adInfo2.webInfo = slot.getWebInfo();
                // Bidding price read as in the other template loaders. On failure, the error is
                // logged and cpm stays as create set it.
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo2.price = (int) ads.get(0).getMediaExtraInfo().get("price");
                        adInfo2.cpm=String.format("%.2f", ((int) ads.get(0).getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                    } else {
                        adInfo2.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_FEED_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo2.validTime = slot.getValid_time();
                adInfo2.wfSwitch = slot.getWf_switch();
                adInfo2.wfSort = slot.getWf_sort();
                // adType "1" together with request counts, retry count, force flag and online
                // status is copied only by the AdInfo-driven loaders.
                adInfo2.adType = "1";
                adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo2.reqCount = slot.getReq_count();
                adInfo2.rtyCn = slot.getRty_cn();
                adInfo2.isForce = slot.isIs_force();
                adInfo2.adOnlineStatus = slot.getAd_online_staus();
                // For a bidding load, material already cached for this slot is not wrapped again.
                // The duplicate fill is reported, and adData either absorbs it as 60007 or moves
                // the waterfall on. Non-bidding loads skip this check.
                boolean sameAd = AdSelector.hasCachedFullScreenAd(slot.getSlotId(), ads.get(0));
                if (acceptInfo.bidding && sameAd) {
                    BLogger.d("UAD_LOG", "请求TT全屏信息流广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(adInfo2);
                    if (acceptInfo.adData != null) {
                        if (!acceptInfo.adData.canHandleError(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                            acceptInfo.adData.loadAd("tt");
                        }
                    }
                    return;
                }
                // The express ad is wrapped as a full-screen ad. Fill is reported, response time
                // reset, and a show reported at once for non-bidding loads.
                final FullScreenVideoAdImpl ttAd = new FullScreenVideoAdImpl(ads.get(0), adInfo2);
                AdReporter.reportAdFill(adInfo2);
                adInfo2.respTime = 0;
                if (!acceptInfo.bidding) {
                    AdReporter.reportAdShow(adInfo2);
                }
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功:" + adInfo2.cpm);
                // Bidding results go to adData and others to the listener. A non-bidding load with
                // adData but no listener delivers the ad nowhere.
                if (acceptInfo.adData != null && acceptInfo.bidding) {
                    acceptInfo.adData.onAdData(ttAd);
                } else if (acceptInfo.fullScreenListener != null) {
                    acceptInfo.fullScreenListener.onLoad(ttAd);
                }
            }
        });
    }

    /**
     * 加载全屏视频广告
     */
    public static void loadFullScreenVideoAd3(final UnionAdSlot slot, final AdInfo acceptInfo) {
        if (acceptInfo == null) {
            return;
        }
        if (slot == null || !initialized) {
            // Same guard as loadFullScreenFeedAd: listener error first, and the report is skipped
            // for bidding requests.
            if (acceptInfo.fullScreenListener != null) {
                acceptInfo.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (acceptInfo.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", (slot == null ? "" : slot.getUnitId()) + " 请求TT全屏视频广告错误60006 isBuff:" + acceptInfo.bidding, true);
            return;
        }else{
            slot.setAdCount(1);
            BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = " + slot.getUnitId() + " isBuff:" + acceptInfo.bidding);
            // Fixed 1080 by 1920 image and express sizes. Orientation mapping is as in
            // loadInteractionAd, and the load type follows the bidding flag.
            AdSlot tt_slot = new AdSlot.Builder()
                    .setCodeId(slot.getUnitId())
                    .setSupportDeepLink(true) //广告是否支持深层链接
                    .setAdLoadType(acceptInfo.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                    .setAdCount(slot.getAdCount())
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(1080, 1920)
                    .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                    .build();
            AdReporter.queueSlotForReport(slot, "tt", acceptInfo.bidding);
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
            ttAdNative.loadFullScreenVideoAd(tt_slot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(final int code, final String msg) {
                    // Every failure reports the raw SDK code and message. Non-bidding requests
                    // also report 60007 with "code:msg".
                    AdReporter.reportSlotError(slot, "tt", code, msg);
                    if (acceptInfo.bidding) {
                        String s = code + ":" + msg;
                    } else {
                        AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                    }
                    BLogger.e("UAD_LOG", slot.getUnitId() + " 请求TT全屏视频广告失败 " + code + " : " + msg + " isBuff:" + acceptInfo.bidding);
                    // adData present: canHandleError decides, and a false result moves the
                    // waterfall on. Otherwise the listener gets the SDK error.
                    if (acceptInfo.adData != null) {
                        if (!acceptInfo.adData.canHandleError(code, msg)) {
                            acceptInfo.adData.loadAd("tt");
                        }
                    } else if (acceptInfo.fullScreenListener != null) {
                        acceptInfo.fullScreenListener.onError(code, msg);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd ttFullScreenVideoAd) {
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告 " + " isBuff:" + acceptInfo.bidding);
                    // A null ad is reported as 60008 only for non-bidding loads. An unrequested
                    // adData then takes over, and otherwise the listener gets -1.
                    if (ttFullScreenVideoAd == null) {
                        if (acceptInfo.bidding) {
                            slot.getSlotId();
                        } else {
                            AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                        }
                        if (acceptInfo.adData == null || acceptInfo.adData.isRequested()) {
                            if (acceptInfo.fullScreenListener != null) {
                                acceptInfo.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + acceptInfo.bidding);
                            }
                        } else {
                            acceptInfo.adData.loadAd("tt");
                        }
                        return;
                    }

                    // create is called with the extra argument 3 and the tt full-screen video
                    // object, as in the full-screen feed path.
                    final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), 3, ttFullScreenVideoAd);
                    adInfo2.adId = acceptInfo.adId;
                    adInfo2.appInfo = slot.getAppInfo();
                    adInfo2.webInfo = slot.getWebInfo();

                    // Bidding price rule as elsewhere, for example a media extra price of 1999
                    // gives price 1999 and cpm "19.99".
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo2.price = (int) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                            adInfo2.cpm=String.format("%.2f", ((int) ttFullScreenVideoAd.getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                        } else {
                            adInfo2.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                    }
                    adInfo2.validTime = slot.getValid_time();
                    adInfo2.wfSwitch = slot.getWf_switch();
                    adInfo2.wfSort = slot.getWf_sort();
                    adInfo2.adType = "1";
                    adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo2.reqCount = slot.getReq_count();
                    adInfo2.rtyCn = slot.getRty_cn();
                    adInfo2.isForce = slot.isIs_force();
                    adInfo2.adOnlineStatus=slot.getAd_online_staus();
                    // Duplicate material check for bidding loads, with the same cache lookup used
                    // by the feed and splash full-screen loaders.
                    boolean sameAd = AdSelector.hasCachedFullScreenAd(slot.getSlotId(), ttFullScreenVideoAd);
                    if (acceptInfo.bidding && sameAd) {
                        BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                        AdReporter.reportAdFillSame(adInfo2);
                        if (acceptInfo.adData != null) {
                            if (!acceptInfo.adData.canHandleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                                acceptInfo.adData.loadAd("tt");
                            }
                        }
                        return;
                    }
                    // Wrapped, fill reported, response time reset, and a show reported only for
                    // non-bidding loads.
                    final FullScreenVideoAdImpl ttAd = new FullScreenVideoAdImpl(ttFullScreenVideoAd, adInfo2);
                    AdReporter.reportAdFill(adInfo2);
                    adInfo2.respTime = 0;
                    if (!acceptInfo.bidding) {
                        AdReporter.reportAdShow(adInfo2);
                    }
                    BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                    // Bidding results go to adData. Other results go to the listener if it is set.
                    if (acceptInfo.adData != null && acceptInfo.bidding) {
                        acceptInfo.adData.onAdData(ttAd);
                    } else if (acceptInfo.fullScreenListener != null) {
                        acceptInfo.fullScreenListener.onLoad(ttAd);
                    }
                }

                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(final TTFullScreenVideoAd ad) {

                }


            });
        }
    }

    /**
     * 以全屏广告形式加载开屏广告
     */
    public static void loadSplashAdWithTimeout(final UnionAdSlot slot, final AdInfo acceptInfo) {
        if (acceptInfo == null) {
            return;
        }
        if (slot == null || !initialized) {
            // Runs only with a full-screen listener. If the SDK has not started and adData is
            // unrequested, the request passes on without an error report. Otherwise the listener
            // gets 60006 and the error is reported.
            if (acceptInfo.fullScreenListener != null) {
                if (!initialized && acceptInfo.adData != null && !acceptInfo.adData.isRequested()) {
                    acceptInfo.adData.loadAd("tt");
                    BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告未初始化,进行补余", true);
                } else {
                    acceptInfo.fullScreenListener.onError(60006, "请求TT开屏广告错误");
                    AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
                    BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告错误60006", true);
                }
            }
            return;
        }
        // The timeout comes from the adx manager, not from the caller, and is cast to int when the
        // request is made.
        long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        // Prefix with slot id and unit id, added to every log line of this request.
        String slotLog = slot.getSlotId() + " unitId:" + slot.getUnitId();
        AdReporter.reportRealSlot(slot, "tt");
        // Sizes are computed as in loadSplashAd. A slot height greater than 0 replaces the screen
        // height in both dp and pixels.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int width = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int h = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), h);
        if (slot.getExpressViewHeight() > 0) {
            height = slot.getExpressViewHeight();
            h = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
        }
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setAdLoadType(acceptInfo.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressViewWidth, height)
                .setImageAcceptedSize(width, h)
                .build();

        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_SPLASH_LOG", slotLog + " 请求tt开屏广告 unitId=" + tt_slot.getCodeId());
        // The result goes back through AdInfo, so it can become a full-screen ad for the cache
        // instead of a UnionSplashAd.
        ttAdNative.loadSplashAd(tt_slot, new TTAdNative.CSJSplashAdListener() {

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null ad follows the adData-or-listener rule. 60008 is reported only for
                // non-bidding loads.
                if (ad == null) {
                    if (acceptInfo.adData == null || acceptInfo.adData.isRequested()) {
                        if (acceptInfo.fullScreenListener != null) {
                            acceptInfo.fullScreenListener.onError(-1, "请求TT开屏广告无返回数据");
                        }
                    } else {
                        acceptInfo.adData.loadAd("tt");
                    }
                    if (acceptInfo.bidding) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_SPLASH_LOG", slotLog + "请求TT开屏广告无返回数据", true);
                    return;
                }
                AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo2.adId = acceptInfo.adId;
                adInfo2.appInfo = slot.getAppInfo();
                adInfo2.webInfo = slot.getWebInfo();

                // Bidding price rule as in the other loaders. A failure is logged with the slot
                // prefix, and cpm stays as create set it.
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo2.price = (int) ad.getMediaExtraInfo().get("price");
                        adInfo2.cpm=String.format("%.2f", ((int) ad.getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                    } else {
                        adInfo2.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", slotLog + "tt cpm error:" + e.getMessage());
                }
                adInfo2.wfSort = slot.getWf_sort();
                adInfo2.wfSwitch = slot.getWf_switch();
                adInfo2.unitId = slot.getUnitId();
                adInfo2.adType = "1";
                adInfo2.validTime = slot.getValid_time();
                adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo2.isForce = slot.isIs_force(); //是否强制模式
                adInfo2.adOnlineStatus = slot.getAd_online_staus();
                // Bidding loads whose material is already cached are dropped after a duplicate
                // fill report, with adData deciding whether to move on.
                boolean sameAd = AdSelector.hasCachedFullScreenAd(slot.getSlotId(), ad);
                if (acceptInfo.bidding && sameAd) {
                    BLogger.d("UAD_SPLASH_LOG", slotLog + "请求TT全屏开屏广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(adInfo2);
                    if (acceptInfo.adData != null) {
                        if (!acceptInfo.adData.canHandleError(60007, "请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                            acceptInfo.adData.loadAd("tt");
                        }
                    }
                    return;
                }
                // The splash ad is wrapped as a full-screen ad with source "tt"; the CSJSplashAd
                // is attached afterwards as its csjSplashAd, the field it is shown from.
                final FullScreenVideoAdImpl ttAd = new FullScreenVideoAdImpl(adInfo2, "tt");
                // Setting csjSplashAd lets the win and loss notifications find this ad's tt object
                // through their csjSplashAd branch.
                ttAd.csjSplashAd = ad;
                AdReporter.reportAdFill(adInfo2);
                adInfo2.respTime = 0;
                // Non-bidding splash loads report a show at fill time, unlike loadSplashAd.
                if (!acceptInfo.bidding) {
                    AdReporter.reportAdShow(adInfo2);
                }
                if ("2".equals(adInfo2.wfSwitch)) {
                    BLogger.d("UAD_SPLASH_LOG", slotLog + "请求TT bidding开屏广告成功 cpm=" + ttAd.getAdInfo().cpm + " unitId=" + ttAd.getAdInfo().unitId);
                } else {
                    BLogger.d("UAD_SPLASH_LOG", slotLog + "请求TT开屏广告成功 cpm=" + ttAd.getAdInfo().cpm + " unitId=" + ttAd.getAdInfo().unitId);
                }
                // Same hand-off as the other AdInfo loaders: adData for bidding, the listener
                // otherwise.
                if (acceptInfo.adData != null && acceptInfo.bidding) {
                    acceptInfo.adData.onAdData(ttAd);
                } else if (acceptInfo.fullScreenListener != null) {
                    acceptInfo.fullScreenListener.onLoad(ttAd);
                }
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // Load failures skip the slot error report for bidding. An unrequested adData then
                // takes over, and otherwise the listener gets the SDK code and message.
                if (acceptInfo.bidding) {
                    String s = error.getCode() + ":" + error.getMsg();
                } else {
                    AdReporter.reportSlotError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", slotLog + "请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                if (acceptInfo.adData == null || acceptInfo.adData.isRequested()) {
                    if (acceptInfo.fullScreenListener != null) {
                        acceptInfo.fullScreenListener.onError(error.getCode(), error.getMsg());
                    }
                } else {
                    acceptInfo.adData.loadAd("tt");
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ttSplashAd) {
                // Only logs the media extra. The ad is wrapped after rendering succeeds.
                BLogger.d("UAD_SPLASH_LOG", slotLog + "请求TT开屏广告onSplashLoadSuccess " + ttSplashAd.getMediaExtraInfo());
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                // Render failure is handled like load failure, with its own log text.
                if (acceptInfo.bidding) {
                    String s = error.getCode() + ":" + error.getMsg();
                } else {
                    AdReporter.reportSlotError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", slotLog + "onSplashRenderFail请求TT开屏广告失败 " + error.getCode() + " : " + error.getMsg(), true);
                if (acceptInfo.adData == null || acceptInfo.adData.isRequested()) {
                    if (acceptInfo.fullScreenListener != null) {
                        acceptInfo.fullScreenListener.onError(error.getCode(), error.getMsg());
                    }
                } else {
                    acceptInfo.adData.loadAd( "tt");
                }
            }

        }, (int) timeout);
    }

    /**
     * 请求banner广告
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdCallback callback, final String adId, final boolean isBuff) {
        // slot is read here before any check, so it must not be null. There is no initialized
        // guard in this loader either. A width of 0 means screen width in dp, and the height is
        // taken from the slot as given.
        float expressViewWidth = (slot.getExpressViewWidth() == 0) ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot
                .getExpressViewWidth();
        AdSlot tt_slot = new AdSlot.Builder().setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, slot
                        .getExpressViewHeight())
                .build();
        // Reported before the request, using the current activity from UnionActivityUtils to
        // create the loader.
        AdReporter.reportRealSlot(slot, "tt");
        Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(currentActivity);
        ttAdNative.loadBannerExpressAd(tt_slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Unlike the feed and draw loaders, the error report runs before the waterfall
                // decision. Buffered loads skip it.
                if (!isBuff) {
                    AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + message);
                }
                if (callback == null || callback.isRequested()) {
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                } else {
                    callback.loadAd("tt");
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败 " + code + " : " + message);
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
                // An empty list follows the waterfall rule and reports 60008 whether or not the
                // load was buffered.
                if (ads == null || ads.size() == 0) {
                    if (callback == null || callback.isRequested()) {
                        if (listener != null) {
                            listener.onError(-1, "请求banner模版广告无返回数据");
                        }
                    } else {
                        callback.loadAd("tt");
                    }
                    AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
                    return;
                }

                List<UnionBannerAd> bannerAds = new ArrayList<>();

                for (int i = 0; i < ads.size(); i++) {
                    final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                    adInfo2.adId = adId;
                    adInfo2.appInfo = slot.getAppInfo();
                    adInfo2.webInfo = slot.getWebInfo();
                    adInfo2.template=slot.getTemplate();
                    adInfo2.expressViewWidth=slot.getExpressViewWidth();
                    adInfo2.expressViewHeight=slot.getExpressViewHeight();

                    // Bidding price rule per banner, for example a media extra price of 300 gives
                    // cpm "3.00". A failure is logged and the loop continues with the next ad.
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo2.price = (int) ads.get(i).getMediaExtraInfo().get("price");
                            adInfo2.cpm=String.format("%.2f", ((int) ads.get(i).getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                        } else {
                            adInfo2.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        Log.e("UAD_BANNER_LOG", "tt setCpm error:" + e.getMessage());
                    }
                    adInfo2.wfSwitch = slot.getWf_switch();
                    adInfo2.wfSort = slot.getWf_sort();
                    adInfo2.validTime = slot.getValid_time();
                    adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo2.reqCount = slot.getReq_count();   //请求总次数
                    adInfo2.rtyCn = slot.getRty_cn();   //重试次数
                    adInfo2.isForce = slot.isIs_force(); //是否强制模式

                    // Each banner keeps its slot. Ads go into the list only when a listener
                    // exists, but fill and, for non-buffered loads, show are reported for each.
                    BannerAdImpl bannerAd = new BannerAdImpl(ads.get(i), adInfo2, slot);
                    if (listener != null) {
                        bannerAds.add(bannerAd);
                    }
                    AdReporter.reportAdFill(adInfo2);
                    adInfo2.respTime = 0;
                    if (!isBuff) {
                        AdReporter.reportAdShow(adInfo2);
                    }
                    BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=" + bannerAd.getCpm() + " wf_switch=" + adInfo2.wfSwitch);
                }
                // The listener gets every wrapped banner in one call, in the order the SDK
                // returned them.
                if (listener != null) {
                    listener.onLoad(bannerAds);
                }
            }
        });
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdInfo acceptInfo) {
        if (acceptInfo == null) {
            return;
        }
        if (slot == null || !initialized) {
            // Guard as in the full-screen loaders, with the reward listener: the error comes
            // first, and the report is skipped for bidding.
            if (acceptInfo.rewardListener != null) {
                acceptInfo.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }
            if (acceptInfo.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdReporter.reportAdError(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误60006", true);
            return;
        }

        // One ad per request, written back into the caller's slot.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=" + slot.getUnitId(), !acceptInfo.bidding);
        // A bidding load stops before any request if this unit id already has a cached ad. adData
        // either accepts the 60007 condition or moves the waterfall on.
        if (acceptInfo.bidding && AdCacheUtils.hasAdUnitCached(slot.getUnitId())) {
            if (acceptInfo.adData != null) {
                if (!acceptInfo.adData.canHandleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                    acceptInfo.adData.loadAd("tt");
                }
            }
            return;
        }
        // Ext string of the form "unitId=<unit id>", sent with the request.
        StringBuilder ext = new StringBuilder();
        ext.append("unitId=").append(slot.getUnitId());
        // Besides the common fields, the request carries the device id as user id and a media
        // extra string from ExtraParamsUtils built with the stored appId and the slot.
        AdSlot tt_slot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true) //广告是否支持深层链接
                .setAdLoadType(acceptInfo.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, slot))
                .setExt(ext.toString())
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        // Queued with the bidding flag, as in the full-screen loaders.
        AdReporter.queueSlotForReport(slot, "tt", acceptInfo.bidding);
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        ttAdNative.loadRewardVideoAd(tt_slot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // The raw SDK code is always reported, and 60007 as well for non-bidding loads.
                // adData, when present, then decides whether the waterfall moves on.
                BLogger.e("UAD_LOG", slot.getUnitId() + " 请求TT激励视频广告失败 " + code + " : " + msg);
                AdReporter.reportSlotError(slot, "tt", code, msg);
                if (acceptInfo.bidding) {
                    String s = code + ":" + msg;
                } else {
                    AdReporter.reportSlotError(slot, "tt", 60007, code + ":" + msg);
                }
                if (acceptInfo.adData != null) {
                    if (!acceptInfo.adData.canHandleError(code, msg)) {
                        acceptInfo.adData.loadAd("tt");
                    }
                } else if (acceptInfo.rewardListener != null) {
                    acceptInfo.rewardListener.onError(code, msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd ad) {
                // A null ad follows the adData-or-listener rule, then reports 60008 only for
                // non-bidding loads.
                if (ad == null) {
                    if (acceptInfo.adData == null || acceptInfo.adData.isRequested()) {
                        if (acceptInfo.rewardListener != null) {
                            acceptInfo.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                        }
                    } else {
                        acceptInfo.adData.loadAd("tt");
                    }
                    if (acceptInfo.bidding) {
                        slot.getSlotId();
                    } else {
                        AdReporter.reportAdError(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }

                final AdInfo2 adInfo2 = AdInfo2.create(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo2.adId = acceptInfo.adId;
                adInfo2.appInfo = slot.getAppInfo();
                adInfo2.webInfo = slot.getWebInfo();
                // Reads transUuid back from the media extra JSON sent in the request. optString
                // gives an empty string when the key is absent, and text that is not JSON throws
                // and leaves the field unset.
                try {
                    String transUuid = new JSONObject(tt_slot.getMediaExtra()).optString("transUuid");
                    adInfo2.transUuid = transUuid;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Bidding price rule as in the other loaders, for example 2500 gives price
                    // 2500 and cpm "25.00".
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo2.price = (int) ad.getMediaExtraInfo().get("price");
                        adInfo2.cpm=String.format("%.2f", ((int) ad.getMediaExtraInfo().get("price")) / 100f).replace(",", ".");
                    } else {
                        adInfo2.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    Log.e("UAD_BIDDING_LOG", "setCpm error:" + e.getMessage());
                }
                adInfo2.wfSwitch = slot.getWf_switch();
                adInfo2.wfSort = slot.getWf_sort();
                adInfo2.validTime = slot.getValid_time();
                adInfo2.respTime = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo2.reqCount = slot.getReq_count();
                adInfo2.rtyCn = slot.getRty_cn();
                adInfo2.isForce = slot.isIs_force(); //是否强制模式
                adInfo2.adOnlineStatus=slot.getAd_online_staus();
                // Reward ads use their own duplicate check. Only bidding loads drop a duplicate,
                // after a same-fill report.
                boolean sameAd = AdSelector.hasCachedRewardAd(slot.getSlotId(), ad);
                if (acceptInfo.bidding && sameAd) {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdReporter.reportAdFillSame(adInfo2);
                    if (acceptInfo.adData != null) {
                        if (!acceptInfo.adData.canHandleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            acceptInfo.adData.loadAd("tt");
                        }
                    }
                    return;
                }
                // Wrapped as a RewardVideoAdImpl, the class sendWinNotification and
                // sendLossNotification cast to when they reach ttAd.
                final RewardVideoAdImpl ttAd = new RewardVideoAdImpl(ad, adInfo2);
                AdReporter.reportAdFill(adInfo2);
                adInfo2.respTime = 0;
                if (!acceptInfo.bidding) {
                    AdReporter.reportAdShow(adInfo2);
                }
                BLogger.d("UAD_LOG", "请求TT激励视频广告成功", !acceptInfo.bidding);
                // Bidding results go to adData, and others to the reward listener if it is set.
                if (acceptInfo.adData != null && acceptInfo.bidding) {
                    acceptInfo.adData.onAdData(ttAd);
                } else if (acceptInfo.rewardListener != null) {
                    acceptInfo.rewardListener.onLoad(ttAd);
                }
            }

            // Cache notifications are not used. Delivery happens in onRewardVideoAdLoad.
            @Override
            public void onRewardVideoCached() {

            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd ad) {

            }

        });
    }


    /**
     * 添加进tt安装监听队列
     */
    public static void addInstallListener(String adId, AdInfo2 installListener) {
        // An empty ad id or a null listener is ignored, so the map never holds either.
        if (TextUtils.isEmpty(adId) || installListener == null) {
            return;
        }
        if (installListeners == null) {
            installListeners = new WeakHashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进TT安装监听队列 " + adId);
        // A repeated ad id replaces the earlier listener.
        installListeners.put(adId, installListener);
    }
}
