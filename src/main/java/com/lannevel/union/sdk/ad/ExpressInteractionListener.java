/*
 * Bridges the interaction and render callbacks of an ExpressResponse template feed ad (source
 * "ssp") to the app listener, the reporting layer and the feed dialog's render listener. Clicks
 * and exposures are forwarded to the app listener before they are reported. Render success and
 * failure go only to the render listener.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class ExpressInteractionListener implements ExpressResponse.ExpressInteractionListener {

    final FullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    public ExpressInteractionListener(FullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener,
                                      FeedDialogUtils.AdRenderListener renderListener) {
        this.adImpl = adImpl;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdClick() {
        BLogger.d("UAD_FEED_LOG","ssp模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        AdReporter.reportAdClick(adImpl.adInfo);
    }

    @Override
    public void onAdExposed() {
        BLogger.d("UAD_FEED_LOG","ssp模版信息流广告展示");
        if (listener != null) {
            listener.onAdShow();
        }
        if(adImpl.adInfo!=null){
            // The source is stamped "ssp" before reporting so the impression is attributed to this
            // network. When adInfo is null the report still runs, with null.
            adImpl.adInfo.source = "ssp";
        }
        AdReporter.reportAdImpress(adImpl.adInfo);
    }

    @Override
    public void onAdRenderFail(View view, String msg, int code) {
        if(renderListener !=null){
            // The failure becomes "code:msg", so code 3 with msg "timeout" yields "3:timeout".
            renderListener.onRenderFail(code+":"+msg);
        }
    }

    @Override
    public void onAdRenderSuccess(View view, float width, float height) {
        if(renderListener !=null){
            renderListener.onRenderSuccess();
        }
    }

    @Override
    public void onAdUnionClick() {
    }
}
