/*
 * Drives the lifecycle of a tt full-screen video: each callback reports the event for the
 * wrapper's adInfo and forwards it to the app listener. onAdShow stores showStartTime on the
 * wrapper. onAdClose turns the elapsed time into an exposure report and a reward decision through
 * AdSelector, tells the listener the outcome, then preloads the next waterfall ad. Keyboard-status
 * checking runs between show and close. When isVivoEnable() is true, a skip or a second click
 * finishes the current activity, and so does completion when isClose() is also true.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.cache.AdLoadDispatcher;
import com.lannevel.union.sdk.cache.AdSelector;
import com.lannevel.union.sdk.security.Ak;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TTFullScreenVideoListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    final FullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    private boolean skipped;

    TTFullScreenVideoListener(FullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.adImpl = adImpl;
        this.listener = listener;
    }

    @Override
    public void onAdShow() {
        AdReporter.reportAdImpress(adImpl.adInfo);
        // onAdClose measures the reward duration from this value.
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
    public void onAdVideoBarClick() {
        AdReporter.reportAdClick(adImpl.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        // vivo开启时，第二次点击后关闭当前页面
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // clickCount is static, shared by all instances and reset only by the tt constructors.
            // After the first click it is 1 and nothing happens; the second click makes it 2 and
            // finishes the activity.
            ++adImpl.clickCount;
            if (adImpl.clickCount >= 2) {
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
            }
        }

    }

    @Override
    public void onAdClose() {
        try{
            //激励
            long rewardTime = System.currentTimeMillis() - adImpl.showStartTime;
            // Shown at 10000 ms and closed at 40000 ms gives rewardTime 30000 ms, used for both
            // the exposure report and the reward check.
            AdReporter.reportAdExposure(adImpl.adInfo, rewardTime);
            AdReporter.reportAdClose(adImpl.adInfo);
            boolean isReward = AdSelector.isRewardTimeReached(adImpl.adInfo, rewardTime);
            if(isReward){
                //激励上报
                AdReporter.reportAdReward(adImpl.adInfo);
            }

            if (listener != null) {
                BLogger.d("UAD_LOG", "tt isReward:"+isReward);
                // The reward outcome reaches the app before onAdClose.
                listener.onRewardVerify(isReward,0,"");
                listener.onAdClose();
            }
            //缓存下一次广告
            AdLoadDispatcher.preLoadWfVideoAd(adImpl.adInfo);
            // Exceptions anywhere in the close sequence are swallowed, so a failure stops the
            // remaining steps without reaching the caller.
            SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        }catch (Exception ex){}
    }

    @Override
    public void onVideoComplete() {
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
