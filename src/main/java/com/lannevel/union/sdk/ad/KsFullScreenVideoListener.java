/*
 * Drives the lifecycle of a "ks" full-screen video. Each event (impression, click, completion,
 * skip or play error) is reported for the wrapper's adInfo and forwarded to the app listener.
 * onVideoPlayStart stores showStartTime on the wrapper, and onPageDismiss measures the displayed
 * time from it to decide the reward, then preloads the next waterfall ad. Keyboard-status checking
 * starts at play start and stops at dismiss. When isVivoEnable() is true, a skip finishes the
 * current activity, and so does completion when isClose() is also true.
 */
package com.lannevel.union.sdk.ad;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.security.Ak;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class KsFullScreenVideoListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener{

    final FullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    /**
     * clicked makes the download-start report and install-listener registration happen once per
     * listener instance.
     */
    private boolean clicked;
    private boolean skipped;

    KsFullScreenVideoListener(FullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.adImpl = adImpl;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        AdReporter.reportAdClick(adImpl.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        // Only app-download ads register an install listener, keyed by the download package name.
        if (adImpl.adInfo.isApp && !clicked) {
            AdReporter.reportDownloadStart(adImpl.adInfo);
            KsAdHelper.addInstallListener(adImpl.adInfo.downloadPkgName, adImpl.adInfo);
            clicked = true;
        }

    }

    @Override
    public void onPageDismiss() {
        try{
            //激励
            long rewardTime = System.currentTimeMillis() - adImpl.showStartTime;
            // The duration runs from onVideoPlayStart. Started at 1000 ms and dismissed at 16000
            // ms gives 15000 ms, which is reported as exposure and passed to isRewardTimeReached.
            AdReporter.reportAdExposure(adImpl.adInfo, rewardTime);
            AdReporter.reportAdClose(adImpl.adInfo);
            boolean isReward = AdSelector.isRewardTimeReached(adImpl.adInfo, rewardTime);
            if(isReward){
                //激励上报
                AdReporter.reportAdReward(adImpl.adInfo);
            }

            if (listener != null) {
                BLogger.d("UAD_LOG", "ks isReward:"+isReward);
                // onRewardVerify comes before onAdClose, so the app learns the reward outcome
                // before the close.
                listener.onRewardVerify(isReward,0,"");
                listener.onAdClose();
            }
            //缓存下一次广告
            AdLoadDispatcher.preLoadWfVideoAd(adImpl.adInfo);
            // Any exception in this sequence is swallowed, so a failing step silently skips the
            // later callbacks, the preload and the keyboard stop.
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        }catch (Exception ex){}
    }

    @Override
    public void onVideoPlayError(int what, int extra) {
        // Reports slot error 60009 with "what:extra" as the message, so 1 and -1004 give
        // "1:-1004".
        AdReporter.reportSlotError(adImpl.adInfo.adSlot,  "ks", 60009, what + ":" + extra);
        if(listener != null){
            listener.onVideoError();
        }

    }

    @Override
    public void onVideoPlayEnd() {
        AdReporter.reportAdComplete(adImpl.adInfo);
        if (listener != null) {
            listener.onVideoComplete();
        }
        // vivo开启且后台配置关闭时，关闭当前页面
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            if (AdTool.getAdTool().getAdxManager().isClose()) {
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
            }
        }
    }

    @Override
    public void onVideoPlayStart() {
        AdReporter.reportAdImpress(adImpl.adInfo);
        // Set after the impression report and before the app callback; onPageDismiss measures the
        // reward time from this value.
        adImpl.showStartTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
        if (adImpl.adInfo != null) {
            Ak.c(adImpl.adInfo.downloadPkgName);
        }
    }

    @Override
    public void onSkippedVideo() {
        AdReporter.reportAdSkip(adImpl.adInfo);
        skipped = true;
        if (listener != null) {
            listener.onSkippedVideo();
        }
        // vivo开启时关闭当前页面
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }
}
