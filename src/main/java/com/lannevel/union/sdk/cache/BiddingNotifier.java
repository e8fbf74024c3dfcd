/*
 * Reports the outcome of a bidding round back to the ad network that supplied each bid, for five
 * formats: reward video, full-screen video, feed, banner and interaction. Each method looks up an
 * entry in a shared static store, keyed first by requestId and then by a position. It reads that
 * entry's AdInfo and picks one network helper by comparing the source string against fixed
 * literals. The loss methods take the position from their int argument and hold the report back
 * when the entry's flag equals AdCacheUtils.IN_CACHE_FLAG. The win methods always take position 0,
 * stamp it with AdCacheUtils.BID_WIN_FLAG, then report it along with the runner-up ad the caller
 * passes in. Every method catches Exception, so a missing entry or a failing helper ends the call
 * silently or with a debug log, and no Exception reaches the caller.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdManager;
import com.lannevel.union.sdk.adloader.OppoAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.banner.BannerPreloader;

/**
 * Holds no state of its own; the stores it reads and the flag it writes belong to
 * UnionAdManagerImpl and BannerPreloader, so a call made before the entry for its requestId exists
 * throws inside its try and reports nothing.
 */
public final class BiddingNotifier {

    /**
     * 竞败上报
     */
    public static void sendRewardVideoLoss(long requestId, int secondPrice, UnionRewardVideoAd secondRewardVideo) {
        // The whole body sits in the try because every lookup chains
        // get(requestId).get(secondPrice).getAdInfo(); a requestId with no stored round, or a
        // position with no entry, throws there, and this method swallows the exception without
        // logging.
        try {
            // Only IN_CACHE_FLAG holds the report back; any other flag value, including
            // BID_WIN_FLAG written by the win methods, falls through to the network dispatch.
            if (UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().flag != AdCacheUtils.IN_CACHE_FLAG) {
                // Sources are compared with the literal on the left, so a null source matches no
                // branch and yields no report rather than an exception; each comparison and each
                // call fetches the entry again through the same two lookups.
                if ("gdt".equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // Loss helpers take the request id, then the caller's runner-up ad, then the
                    // stored losing entry; the win methods below pass the stored entry second and
                    // the caller's ad third.
                    GdtAdHelper.sendLossNotification3(requestId, secondRewardVideo, UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice));
                } else if ("tt".equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // Example: with requestId 42 and secondPrice 1, an entry whose source is tt
                    // and whose flag is anything but IN_CACHE_FLAG leads to
                    // TtAdLoader.sendLossNotification(42, secondRewardVideo, entry) and to no
                    // other helper.
                    TtAdLoader.sendLossNotification(requestId, secondRewardVideo, UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice));
                } else if ("ks".equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(requestId, secondRewardVideo, UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice));
                } else if ("ssp".equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    BaiduSspAdHelper.sendLossNotification(requestId, secondRewardVideo, UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice));
                } else if ("op".equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // OppoAdHelper is reached through reportLoss rather than a
                    // sendLossNotification method, with the same three arguments as the other
                    // branches.
                    OppoAdHelper.reportLoss(requestId, secondRewardVideo, UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice));
                } else if ("noah".equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    NoahAdManager.sendLossNotification(requestId, secondRewardVideo, UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice));
                } else if ("smb".equals(UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // Reward video is the only format here that reaches seven sources; anything
                    // outside gdt, tt, ks, ssp, op, noah and smb falls off the chain and sends
                    // nothing, with no log.
                    SmbAdHandler.sendLossNotification(requestId, secondRewardVideo, UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice));
                }
            } else {
                // This log reads the bid value through getCpm() on the entry itself, where the
                // feed, banner and interaction logs read AdInfo.cpm.
                BLogger.d("UAD_BIDDING_CACHE_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getCpm() + " unitId=" + UnionAdManagerImpl.rewardVideoWaterfallCache.get(requestId).get(secondPrice).getAdInfo().unitId);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Same flow as the reward-video loss path, but over fullScreenBidCache and with five sources:
     * gdt, tt, ks, ssp and smb. An entry from op or noah passes the flag check, yet matches no
     * branch, so no report is sent.
     */
    public static void sendFullScreenVideoLoss(long requestId, int secondPrice, UnionFullScreenVideoAd mSecondFullScreenVideoAd) {
        // Exceptions from the lookups or the helpers are dropped here without a log, as in the
        // reward-video method.
        try {
            if (UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getAdInfo().flag != AdCacheUtils.IN_CACHE_FLAG) {
                if ("gdt".equals(UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    GdtAdHelper.sendLossNotification3(requestId, mSecondFullScreenVideoAd, UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice));
                } else if ("tt".equals(UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    TtAdLoader.sendLossNotification(requestId, mSecondFullScreenVideoAd, UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice));
                } else if ("ks".equals(UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(requestId, mSecondFullScreenVideoAd, UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice));
                } else if ("ssp".equals(UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    BaiduSspAdHelper.sendLossNotification(requestId, mSecondFullScreenVideoAd, UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice));
                } else if ("smb".equals(UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // smb is the last branch and no else follows, so an unknown source is dropped
                    // silently.
                    SmbAdHandler.sendLossNotification(requestId, mSecondFullScreenVideoAd, UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice));
                }
            } else {
                // The entry is not modified here, so a later call for the same position can still
                // report it once its flag no longer equals IN_CACHE_FLAG.
                BLogger.d("UAD_FULL_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=" + UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getCpm() + " unitId=" + UnionAdManagerImpl.fullScreenBidCache.get(requestId).get(secondPrice).getAdInfo().unitId);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Feed losses differ from the two video paths in three ways: they log both branches, they log
     * the caught exception, and they cover gdt, tt, ks, ssp and noah but not op or smb.
     */
    public static void sendFeedLoss(long requestId, int secondPrice, UnionFeedAd mSecondFeedAd) {
        try {
            if (AdCacheUtils.IN_CACHE_FLAG != UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().flag) {
                // The log performs further lookups on the same entry, so it fails exactly when the
                // dispatch would; the catch below then logs the exception before any helper runs.
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding非缓存标记做竞败上报，cpm:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().cpm + " unitId:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().unitId + " source:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().source + " Wf_switch:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().wfSwitch + " flag:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().flag);
                if ("gdt".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    GdtAdHelper.sendLossNotification3(requestId, mSecondFeedAd, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice));
                } else if ("tt".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    TtAdLoader.sendLossNotification(requestId, mSecondFeedAd, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice));
                } else if ("ks".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(requestId, mSecondFeedAd, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice));
                } else if ("ssp".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    BaiduSspAdHelper.sendLossNotification(requestId, mSecondFeedAd, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice));
                } else if ("noah".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // noah is the last feed branch; op and smb entries pass the flag check and are
                    // dropped without a report.
                    NoahAdManager.sendLossNotification(requestId, mSecondFeedAd, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice));
                }
            } else {
                BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding缓存标记暂不做竞败上报，cpm:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().cpm + " unitId:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().unitId + " source:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().source + " Wf_switch:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().wfSwitch + " flag:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(secondPrice).getAdInfo().flag);
            }
        } catch (Exception e) {
            // Only e.getMessage() reaches the log; the stack trace is not recorded.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feed sendLossNotification lossException：" + e.getMessage());
        }

    }

    /**
     * Banner bids live in BannerPreloader.biddingResults, not in UnionAdManagerImpl like the other
     * formats.
     */
    public static void sendBannerLoss(long requestId, int secondPrice, UnionBannerAd secondBannerAd) {
        // The lookup shape, flag rule and catch-and-log handling match the interaction loss path,
        // covering the same five sources: gdt, tt, ks, ssp and op.
        try {
            if (AdCacheUtils.IN_CACHE_FLAG != BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().flag) {//该bidding未被标记缓存时做竞败上报
                BLogger.d("UAD_BANNER_LOG", "该banner bidding非标记缓存，做竞败上报，cpm=" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().cpm + " unitId=" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().unitId + " source:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().source + " Wf_switch:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().wfSwitch + " flag:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().flag);

                if ("gdt".equals(BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().source)) {
                    GdtAdHelper.sendLossNotification3(requestId, secondBannerAd, BannerPreloader.biddingResults.get(requestId).get(secondPrice));
                } else if ("tt".equals(BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().source)) {
                    TtAdLoader.sendLossNotification(requestId, secondBannerAd, BannerPreloader.biddingResults.get(requestId).get(secondPrice));
                } else if ("ks".equals(BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(requestId, secondBannerAd, BannerPreloader.biddingResults.get(requestId).get(secondPrice));
                } else if ("ssp".equals(BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().source)) {
                    BaiduSspAdHelper.sendLossNotification(requestId, secondBannerAd, BannerPreloader.biddingResults.get(requestId).get(secondPrice));
                } else if ("op".equals(BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // op is the last banner branch; noah and smb sources are not dispatched for
                    // banners.
                    OppoAdHelper.reportLoss(requestId, secondBannerAd, BannerPreloader.biddingResults.get(requestId).get(secondPrice));
                }
            } else {
                // The banner entry keeps its flag, so it stays available for a later report.
                BLogger.d("UAD_BANNER_LOG", "该banner bidding被标记缓存，暂不做竞败上报，cpm:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().cpm + " unitId:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().unitId + " source:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().source + " Wf_switch:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().wfSwitch + " flag:" + BannerPreloader.biddingResults.get(requestId).get(secondPrice).getAdInfo().flag);
            }
        } catch (Exception e) {
            BLogger.d("UAD_BANNER_LOG", "banner sendLossNotification lossException：" + e.getMessage());
        }
    }

    /**
     * Interaction losses follow the banner rules over UnionAdManagerImpl.interactionBidCache:
     * IN_CACHE_FLAG suppresses the report, gdt, tt, ks, ssp and op are dispatched, other sources
     * are dropped, and exceptions are logged under UAD_CP_LOG.
     */
    public static void sendInteractionLoss(long requestId, int secondPrice, UnionInteractionAd secondInteractionAd) {
        try {
            if (AdCacheUtils.IN_CACHE_FLAG != UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().flag) {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 该bidding非标记缓存，做竞败上报，cpm=" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().cpm + " unitId=" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().unitId + " source:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().source + " Wf_switch:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().wfSwitch + " flag:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().flag);
                if ("gdt".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    GdtAdHelper.sendLossNotification3(requestId, secondInteractionAd, UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice));
                } else if ("tt".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    TtAdLoader.sendLossNotification(requestId, secondInteractionAd, UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice));
                } else if ("ks".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    KsAdHelper.sendLossNotification(requestId, secondInteractionAd, UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice));
                } else if ("ssp".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    BaiduSspAdHelper.sendLossNotification(requestId, secondInteractionAd, UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice));
                } else if ("op".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().source)) {
                    // OppoAdHelper.reportLoss receives the same three arguments as the other loss
                    // helpers.
                    OppoAdHelper.reportLoss(requestId, secondInteractionAd, UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice));
                }
            } else {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo：该bidding被标记缓存，暂不做竞败上报，cpm:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().cpm + " unitId:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().unitId + " source:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().source + " Wf_switch:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().wfSwitch + " flag:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(secondPrice).getAdInfo().flag);
            }
        } catch (Exception e) {
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo lossException：" + e.getMessage());
        }

    }

    /**
     * 竞胜上报
     */

    public static void sendFeedWin(long requestId, UnionFeedAd secondFeedAd) {
        // The winner is always the stored entry at position 0. The caller supplies the runner-up
        // separately, so no other position of the round is read here.
        try {
            // The log dereferences secondFeedAd.getAdInfo(). A null runner-up throws here, before
            // the flag is set, so the winner stays unmarked and no win report goes out.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feedBidding竞胜上报" + "source:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().source + " cpm:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().cpm + " unitId:" + UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().unitId + " 第二feedSource:" + secondFeedAd.getAdInfo().source + " cpm:" + secondFeedAd.getAdInfo().cpm + " unitId:" + secondFeedAd.getAdInfo().unitId);
            // The flag is written before dispatch, so the winner stays marked even if the helper
            // call throws. A later loss call on this entry sees BID_WIN_FLAG, which does not
            // suppress a loss report.
            UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().flag = AdCacheUtils.BID_WIN_FLAG;
            if ("gdt".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().source)) {
                // Win helpers take the request id, the stored winning entry, and then the caller's
                // runner-up ad.
                GdtAdHelper.sendWinNotification3(requestId, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0), secondFeedAd);
            } else if ("tt".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().source)) {
                TtAdLoader.sendWinNotification(requestId, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0), secondFeedAd);
            } else if ("ks".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().source)) {
                KsAdHelper.sendWinNotification(requestId, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0), secondFeedAd);
            } else if ("ssp".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().source)) {
                BaiduSspAdHelper.sendWinNotification(requestId, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0), secondFeedAd);
            } else if ("noah".equals(UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0).getAdInfo().source)) {
                // noah wins go through sendWinNotification2. The win path does no flag check, so a
                // winner earlier marked IN_CACHE_FLAG is overwritten with BID_WIN_FLAG and
                // reported like any other. A source with no branch is marked as winner, but no
                // report is sent.
                NoahAdManager.sendWinNotification2(requestId, UnionAdManagerImpl.feedBiddingCache.get(requestId).get(0), secondFeedAd);
            }
        } catch (Exception e) {
            BLogger.d("UAD_FEED_LOG", "feedCache2 sendWinNotification Exception:" + e.getMessage());
        }

    }

    /**
     * The winner comes from BannerPreloader.biddingResults at argument 0, as in the feed path.
     */
    public static void sendBannerWin(long requestId, UnionBannerAd secondBannerAd) {
        try {
            // Logs the winner and runner-up before touching state, so a missing round or a null
            // secondBannerAd fails here and leaves the banner flag unchanged.
            BLogger.d("UAD_BANNER_LOG", "banner bidding 竞胜上报" + " source:" + BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().source + " cpm:" + BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().cpm + " unitId:" + BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().unitId + " 第二banner source:" + secondBannerAd.getAdInfo().source + " cpm:" + secondBannerAd.getAdInfo().cpm + " unitId:" + secondBannerAd.getAdInfo().unitId);
            // Marks the banner winner in BannerPreloader's store; the sources dispatched below are
            // the same five as on the banner loss path.
            BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().flag = AdCacheUtils.BID_WIN_FLAG;
            if ("gdt".equals(BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().source)) {
                GdtAdHelper.sendWinNotification3(requestId, BannerPreloader.biddingResults.get(requestId).get(0), secondBannerAd);
            } else if ("tt".equals(BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().source)) {
                TtAdLoader.sendWinNotification(requestId, BannerPreloader.biddingResults.get(requestId).get(0), secondBannerAd);
            } else if ("ks".equals(BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().source)) {
                KsAdHelper.sendWinNotification(requestId, BannerPreloader.biddingResults.get(requestId).get(0), secondBannerAd);
            } else if ("ssp".equals(BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().source)) {
                BaiduSspAdHelper.sendWinNotification(requestId, BannerPreloader.biddingResults.get(requestId).get(0), secondBannerAd);
            } else if ("op".equals(BannerPreloader.biddingResults.get(requestId).get(0).getAdInfo().source)) {
                // OppoAdHelper is reached through reportWin, paired with reportLoss on the loss
                // side.
                OppoAdHelper.reportWin(requestId, BannerPreloader.biddingResults.get(requestId).get(0), secondBannerAd);
            }
        } catch (Exception e) {
            BLogger.d("UAD_BANNER_LOG", "banner sendWinNotification Exception:" + e.getMessage());
        }

    }

    /**
     * Same win sequence as feed and banner, over interactionBidCache: log, mark position 0 with
     * BID_WIN_FLAG, then dispatch to gdt, tt, ks, ssp or op. Any other source is marked as winner,
     * but no report is sent.
     */
    public static void sendInteractionWin(long requestId, UnionInteractionAd secondInteractionAd) {
        try {
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo 竞胜上报" + "source:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().source + " cpm:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().cpm + " unitId:" + UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().unitId + " secondInteractionAd source:" + secondInteractionAd.getAdInfo().source + " cpm:" + secondInteractionAd.getAdInfo().cpm + " unitId:" + secondInteractionAd.getAdInfo().unitId);
            UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().flag = AdCacheUtils.BID_WIN_FLAG;
            if ("gdt".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().source)) {
                GdtAdHelper.sendWinNotification3(requestId, UnionAdManagerImpl.interactionBidCache.get(requestId).get(0), secondInteractionAd);
            } else if ("tt".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().source)) {
                TtAdLoader.sendWinNotification(requestId, UnionAdManagerImpl.interactionBidCache.get(requestId).get(0), secondInteractionAd);
            } else if ("ks".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().source)) {
                KsAdHelper.sendWinNotification(requestId, UnionAdManagerImpl.interactionBidCache.get(requestId).get(0), secondInteractionAd);
            } else if ("ssp".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().source)) {
                BaiduSspAdHelper.sendWinNotification(requestId, UnionAdManagerImpl.interactionBidCache.get(requestId).get(0), secondInteractionAd);
            } else if ("op".equals(UnionAdManagerImpl.interactionBidCache.get(requestId).get(0).getAdInfo().source)) {
                OppoAdHelper.reportWin(requestId, UnionAdManagerImpl.interactionBidCache.get(requestId).get(0), secondInteractionAd);
            }
        } catch (Exception e) {
            // An exception after the flag write leaves BID_WIN_FLAG in place even though no report
            // was sent.
            BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo winException:" + e.getMessage());
        }
    }


}
