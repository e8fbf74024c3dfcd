/*
 * Shows ads inside Android dialogs. One kind is a feed or splash ad filling the screen in place of
 * a full-screen video. The other is a two-button dialog, possibly with a cached feed, shown after
 * a reward video closes. Every dialog passes through show, which dismisses the previous one and
 * records the new one in feedDialog, so only one is tracked at a time. The watch-again dialog
 * takes its feed out of the feed caches and ends the reward flow on every path. The feed dialog's
 * dismiss listener reports the close and the watch time, decides the reward and starts the next
 * preload.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.CSJSplashListener;
import com.lannevel.union.sdk.ad.ExpressCloseListener;
import com.lannevel.union.sdk.ad.ExpressDislikeListener;
import com.lannevel.union.sdk.ad.ExpressDownloadWindowListener;
import com.lannevel.union.sdk.ad.ExpressInteractionListener;
import com.lannevel.union.sdk.ad.FullScreenVideoAdImpl;
import com.lannevel.union.sdk.ad.KsFeedInteractionListener;
import com.lannevel.union.sdk.ad.KsFeedRenderListener;
import com.lannevel.union.sdk.ad.KsSplashScreenListener;
import com.lannevel.union.sdk.ad.TTDislikeCallback;
import com.lannevel.union.sdk.ad.TTFeedDownloadListener;
import com.lannevel.union.sdk.ad.TTFeedExpressListener;
import com.lannevel.union.sdk.ad.TTSplashDownloadListener;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.DailyCounter;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.List;

/**
 * 信息流/开屏广告的全屏弹窗，以及激励视频关闭后的“再看一个”弹窗（可带信息流弹窗广告位的一条信息流）
 */
public final class FeedDialogUtils {
    /**
     * Bound to the main looper, so the watch-again dialog is built on the UI thread whichever
     * thread calls showAgainDialog.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /** The dialog on screen: a feed or splash shown full screen, or the watch-again dialog. */
    private static Dialog feedDialog;

    /** How the feed or splash in a dialog reports its rendering. */
    public interface AdRenderListener {
        /**
         * The listener built by renderListener reports the message and dismisses the current
         * dialog.
         */
        void onRenderFail(String msg);

        void onRenderSuccess();
    }

    /**
     * After a reward video closes: the watch-again dialog, with the best cached feed of the
     * feed-dialog slot while the daily cap allows; otherwise, or when the config hides the dialog,
     * the reward flow ends at once. The flow always ends with listener.onAdClose().
     */
    public static void showAgainDialog(final UnionRewardVideoAd.UnionRewardAdInteractionListener listener, final AdInfo2 rewardInfo) {
        HANDLER.post(() -> {
            try {
                // A missing or finishing host activity skips the dialog, as the hide switch does.
                Activity activity = UnionActivityUtils.getInstance().getCurrentNotAdActivity();
                if (AdTool.getAdTool().getAdxManager().isHideAgainDialog() || activity == null || activity.isFinishing()) {
                    // "0" marks a flow without a feed; "1" is used when a feed is shown.
                    AdReporter.reportRewardGetDirect("0");
                    endRewardFlow(listener);
                    return;
                }
                // The chosen ad is removed from its cache here, so it is not offered again even if
                // building the dialog later fails.
                UnionFeedAd feedAd = takeDialogFeedAd();
                if (feedAd == null && !AdTool.getAdTool().getAdxManager().isShowNoFeedDialog()) {
                    AdReporter.reportRewardGetDirect("0");
                    endRewardFlow(listener);
                    return;
                }
                final String dialogType = feedAd == null ? "0" : "1";
                LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setBackgroundColor(Color.WHITE);
                if (feedAd != null) {
                    // Rendered before getView, so the view is fetched after rendering starts.
                    feedAd.render();
                    View feedView = feedAd.getView();
                    if (feedView != null) {
                        // A View can have only one parent; adding it while it is still attached
                        // elsewhere would throw IllegalStateException.
                        if (feedView.getParent() instanceof ViewGroup) {
                            ((ViewGroup) feedView.getParent()).removeView(feedView);
                        }
                        content.addView(feedView);
                    }
                }
                final Dialog dialog = new Dialog(activity);
                // Not cancelable, so back presses and outside taps cannot close it; only the two
                // buttons or the error path end the flow.
                dialog.setCancelable(false);
                // Both buttons dismiss the dialog and end the flow the same way; they differ only
                // in the report they send.
                content.addView(button(activity, R.string.union_watch_again, v -> {
                    AdReporter.reportWatchAgain(dialogType);
                    dismissFeedDialog();
                    endRewardFlow(listener);
                }));
                content.addView(button(activity, R.string.union_get_reward, v -> {
                    AdReporter.reportRewardGetDirect(dialogType);
                    dismissFeedDialog();
                    endRewardFlow(listener);
                }));
                dialog.setContentView(content);
                // show dismisses any dialog already on screen before this one appears.
                show(dialog);
                if (feedAd != null) {
                    // Marks the feed as used: takeDialogFeedAd returns null while this flag stays
                    // true, and the daily counter is incremented.
                    UnionAdManagerImpl.feedDialogShown = true;
                    DailyCounter.getInstance().addCount();
                    AdReporter.reportShowAgainFeedDialog(rewardInfo == null ? "" : rewardInfo.cpm,
                            rewardInfo == null ? "" : rewardInfo.uuid, feedAd.getAdInfo() == null ? "" : feedAd.getAdInfo().uuid, true);
                    // Sizes are read right after show, converted from pixels to dp, then truncated
                    // to int.
                    AdReporter.reportFeedDialogSize((int) UIUtils.px2dip(activity, content.getWidth()),
                            (int) UIUtils.px2dip(activity, content.getHeight()), true);
                } else {
                    AdReporter.reportDisAgainNoFeedDialog(false);
                }
            } catch (Exception e) {
                AdReporter.reportShowAgainDialogError(e.getMessage());
                dismissFeedDialog();
                endRewardFlow(listener);
            }
        });
    }

    /** A tt/gdt/ks/ssp feed ad shown full screen in place of a full-screen video. */
    public static void showFeedDialog(final Activity activity, final FullScreenVideoAdImpl adImpl,
                                      final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final FrameLayout container = new FrameLayout(activity);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(container);
        // Fires on any dismissal, including one by dismissFeedDialog after a render failure or
        // when another dialog replaces this one.
        dialog.setOnDismissListener(d -> onFeedClosed(adImpl, listener));
        AdRenderListener renderListener = renderListener(activity, container, false);
        // Stored on the ad as well as passed to the network listeners below.
        adImpl.renderListener = renderListener;
        View view = null;
        // Sources match case-insensitively, and each branch also needs that network's ad object;
        // otherwise view stays null.
        if ("tt".equalsIgnoreCase(adImpl.adSource) && adImpl.ttExpressAd != null) {
            TTNativeExpressAd ad = adImpl.ttExpressAd;
            ad.setExpressInteractionListener(new TTFeedExpressListener(adImpl, listener, renderListener));
            ad.setDownloadListener(new TTFeedDownloadListener(adImpl));
            ad.setDislikeCallback(activity, new TTDislikeCallback(adImpl));
            ad.render();
            view = ad.getExpressAdView();
        } else if ("gdt".equalsIgnoreCase(adImpl.adSource) && adImpl.gdtFeedView != null) {
            adImpl.gdtFeedView.render();
            view = adImpl.gdtFeedView;
        } else if ("ks".equalsIgnoreCase(adImpl.adSource) && adImpl.ksFeedAd != null) {
            adImpl.ksFeedAd.setAdInteractionListener(new KsFeedInteractionListener(adImpl, listener));
            view = adImpl.ksFeedAd.getFeedView(activity);
            KsFeedRenderListener ksRenderListener = new KsFeedRenderListener(adImpl, renderListener);
            // The ks feed view is fetched synchronously, so success or failure is signalled at
            // once, by whether a view came back.
            if (view != null) {
                ksRenderListener.onAdRenderSuccess(view);
            } else {
                ksRenderListener.onAdRenderFailed(-1, "ks feed view null");
            }
        } else if ("ssp".equalsIgnoreCase(adImpl.adSource) && adImpl.expressResponse != null) {
            adImpl.expressResponse.setInteractionListener(new ExpressInteractionListener(adImpl, listener, renderListener));
            adImpl.expressResponse.setAdDislikeListener(new ExpressDislikeListener(adImpl));
            adImpl.expressResponse.setAdCloseListener(new ExpressCloseListener(adImpl));
            adImpl.expressResponse.setAdPrivacyListener(new ExpressDownloadWindowListener(adImpl));
            adImpl.expressResponse.render();
            view = adImpl.expressResponse.getExpressAdView();
        }
        // With no view the dialog is never shown, so its dismiss listener, and with it
        // onFeedClosed, never runs.
        if (view == null) {
            AdReporter.reportAdNoShow(adImpl.getAdInfo(), adImpl.adSource);
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Full width, with height wrapped to the ad, centred in the black full-screen container.
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        // Start of the watch time that onFeedClosed measures.
        adImpl.showStartTime = System.currentTimeMillis();
        show(dialog);
    }

    /**
     * A tt/gdt/ks/ssp/smb splash ad shown full screen in place of a full-screen video. The splash
     * listeners report the close and end the flow; their render failure closes the dialog.
     */
    public static void showSplashFullDialog(final Activity activity, final FullScreenVideoAdImpl adImpl,
                                            final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final FrameLayout container = new FrameLayout(activity);
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(container);
        AdRenderListener renderListener = renderListener(activity, container, false);
        adImpl.renderListener = renderListener;
        // Unlike the feed dialog, this one is shown before the ad view is attached, and it has no
        // dismiss listener.
        show(dialog);
        adImpl.showStartTime = System.currentTimeMillis();
        if ("tt".equalsIgnoreCase(adImpl.adSource) && adImpl.csjSplashAd != null) {
            CSJSplashAd ad = adImpl.csjSplashAd;
            ad.setSplashAdListener(new CSJSplashListener(adImpl, listener, renderListener));
            // A download listener is added only for download-type tt splash ads.
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TTSplashDownloadListener(adImpl));
            }
            container.addView(ad.getSplashView());
        } else if ("gdt".equalsIgnoreCase(adImpl.adSource) && adImpl.gdtSplashAd != null) {
            GdtAdHelper.showSplashAd(container, adImpl.gdtSplashAd);
        } else if ("ks".equalsIgnoreCase(adImpl.adSource) && adImpl.ksSplashAd != null) {
            container.addView(adImpl.ksSplashAd.getView(activity, new KsSplashScreenListener(adImpl, renderListener)));
        } else if ("ssp".equalsIgnoreCase(adImpl.adSource) && adImpl.splashAd != null) {
            adImpl.splashAd.show(container);
        } else if ("smb".equalsIgnoreCase(adImpl.adSource) && adImpl.sigmobSplashAd != null) {
            SmbAdHandler.showSplashAd(adImpl.sigmobSplashAd, container);
        } else {
            // With no matching ad object, the just-shown empty dialog is closed and a no-show is
            // reported.
            dismissFeedDialog();
            AdReporter.reportAdNoShow(adImpl.getAdInfo(), adImpl.adSource);
        }
    }

    public static void dismissFeedDialog() {
        // The field is cleared before dismiss, so a dismiss listener that calls back into this
        // class finds no current dialog.
        Dialog dialog = feedDialog;
        feedDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void show(Dialog dialog) {
        // Dismissing the old dialog first runs its dismiss listener, such as onFeedClosed, before
        // the new dialog is recorded.
        dismissFeedDialog();
        feedDialog = dialog;
        dialog.show();
    }

    /**
     * Both callers here pass false for isFeedDialog, which only goes into the size report.
     */
    private static AdRenderListener renderListener(final Activity activity, final View content, final boolean isFeedDialog) {
        return new AdRenderListener() {
            @Override
            public void onRenderFail(String msg) {
                AdReporter.reportRenderFailed(msg);
                // Dismisses whichever dialog is current; for a feed dialog, that runs
                // onFeedClosed.
                dismissFeedDialog();
            }

            @Override
            public void onRenderSuccess() {
                AdReporter.reportFeedDialogSize((int) UIUtils.px2dip(activity, content.getWidth()),
                        (int) UIUtils.px2dip(activity, content.getHeight()), isFeedDialog);
            }
        };
    }

    /** A full-screen feed closed: the close report, the reward by watch time, the next preload. */
    private static void onFeedClosed(FullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        AdInfo2 adInfo = adImpl.getAdInfo();
        AdReporter.reportAdClose(adInfo);
        // Exposure is the time since showStartTime; closing 8 s after showing passes 8000 ms.
        AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - adImpl.showStartTime);
        if (listener != null) {
            // onAdClose comes before onRewardVerify, whose flag depends on the watch time as
            // judged by AdSelector.
            listener.onAdClose();
            listener.onRewardVerify(AdSelector.isRewardTimeReached(adInfo, System.currentTimeMillis() - adImpl.showStartTime), 0, "");
        }
        AdLoadDispatcher.preLoadWfVideoAd(adInfo);
    }

    /** The best valid cached feed of the feed-dialog slot at or above the configured minimum cpm, taken from its cache. */
    private static UnionFeedAd takeDialogFeedAd() {
        // Nothing is offered when the switch is off, a dialog feed was already shown, or the daily
        // counter says no.
        if (!AdTool.getAdTool().getAdxManager().isFeedDialogSwitch() || UnionAdManagerImpl.feedDialogShown
                || !DailyCounter.getInstance().getCanShowAd()) {
            return null;
        }
        long slotId = AdTool.getAdTool().getAdxManager().getFeedDialogSlotId();
        UnionFeedAd best = null;
        List<UnionFeedAd> bestList = null;
        // Scans the waterfall cache, then the bidding cache, of the configured slot. Only valid
        // ads count, and the strict greater-than lets the earlier ad win a tie. Example: waterfall
        // cpms 5 and 8 and a bidding cpm of 8 pick the waterfall 8.
        for (List<UnionFeedAd> ads : new List[]{UnionAdManagerImpl.feedAdCache.get(slotId), UnionAdManagerImpl.feedBiddingCache.get(slotId)}) {
            if (ads == null) {
                continue;
            }
            for (UnionFeedAd ad : ads) {
                if (ad.isValid() && (best == null || ComparatorSort.cpmOf(ad) > ComparatorSort.cpmOf(best))) {
                    best = ad;
                    bestList = ads;
                }
            }
        }
        // An ad below the configured minimum stays in its cache; e.g. a best cpm of 8 with a
        // minimum of 10 gives null.
        if (best == null || ComparatorSort.cpmOf(best) < AdTool.getAdTool().getAdxManager().getFeedDialogMinCpm()) {
            return null;
        }
        // Removed from the list it was found in, so the caller now holds the only reference this
        // class keeps to it.
        bestList.remove(best);
        return best;
    }

    private static void endRewardFlow(UnionRewardVideoAd.UnionRewardAdInteractionListener listener) {
        // A null listener makes ending the flow a no-op.
        if (listener != null) {
            listener.onAdClose();
        }
    }

    private static Button button(Activity activity, int text, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }
}
