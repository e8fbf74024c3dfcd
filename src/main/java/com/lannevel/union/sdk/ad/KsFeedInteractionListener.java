/*
 * Forwards the click and show callbacks of a "ks" template feed ad to the app's full-screen
 * listener and reports them against the wrapper's adInfo. The listener is called before each
 * report. The dislike and download-tip callbacks have empty bodies.
 */
package com.lannevel.union.sdk.ad;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * 快手模版信息流接口
 */
public final class KsFeedInteractionListener implements KsFeedAd.AdInteractionListener{

    /**
     * Both are fixed at construction. A null listener only stops forwarding, and the reports still
     * go out.
     */
    final FullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;


    public KsFeedInteractionListener(FullScreenVideoAdImpl adImpl,UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.adImpl = adImpl;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        BLogger.d("UAD_LOG","快手模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        // Reports the click after the listener is notified, with adInfo passed as it stands.
        AdReporter.reportAdClick(adImpl.adInfo);
    }

    @Override
    public void onAdShow() {
        // source is stamped "ks" before the impression report. Unlike the tt feed listener,
        // this does not record showStartTime.
        BLogger.d("UAD_LOG","快手模版信息流广告展示");
        if (listener != null) {
            listener.onAdShow();
        }
        if(adImpl.adInfo!=null){
            adImpl.adInfo.source = "ks";
        }
        AdReporter.reportAdImpress(adImpl.adInfo);
    }

    @Override
    public void onDislikeClicked() {
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }
}
