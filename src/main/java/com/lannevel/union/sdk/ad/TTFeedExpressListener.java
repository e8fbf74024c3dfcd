/*
 * Forwards the interaction and render callbacks of a tt template feed ad. Clicks and shows go to
 * the app's full-screen listener and the reporting layer; render results go to the feed dialog's
 * render listener. onAdShow records showStartTime on the wrapper before anything else, so later
 * duration calculations start when the template appeared.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class TTFeedExpressListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    final FullScreenVideoAdImpl adImpl;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    /**
     * Receives render results only. When it is null the results are still logged but not passed
     * on.
     */
    final FeedDialogUtils.AdRenderListener renderListener;

    public TTFeedExpressListener(FullScreenVideoAdImpl adImpl, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener,
                                 FeedDialogUtils.AdRenderListener renderListener) {
        this.adImpl = adImpl;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public void onAdClicked(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告点击");
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        // The click is reported after the app listener is notified.
        AdReporter.reportAdClick(adImpl.adInfo);
    }

    @Override
    public void onAdShow(View view, int type) {
        BLogger.d("UAD_LOG", "头条模版信息流广告展示");
        adImpl.showStartTime=System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }
        // source is set before reporting so the impression carries "tt". The report is still
        // sent when adInfo is null.
        if(adImpl.adInfo!=null){
            adImpl.adInfo.source = "tt";
        }
        AdReporter.reportAdImpress(adImpl.adInfo);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderFail：" + msg);
        if (renderListener != null) {
            // The failure becomes "code:msg", so code 2 with msg "fail" gives "2:fail".
            renderListener.onRenderFail(code + ":" + msg);
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        BLogger.d("UAD_LOG", "头条模版信息流广告onRenderSuccess");
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
