/*
 * Turns the render results of a "ks" template feed ad into calls on the feed dialog's
 * AdRenderListener. Failure becomes "code:msg", so code 5 with msg "err" gives "5:err". With a
 * null listener both callbacks do nothing.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 快手广告渲染监听
 */
public final class KsFeedRenderListener implements KsFeedAd.AdRenderListener {

    final FullScreenVideoAdImpl adImpl;
    final FeedDialogUtils.AdRenderListener listener;


    public KsFeedRenderListener(FullScreenVideoAdImpl adImpl,FeedDialogUtils.AdRenderListener listener) {
        this.adImpl = adImpl;
        this.listener = listener;
    }

    @Override
    public void onAdRenderFailed(int code, String msg) {
        if(listener !=null){
            listener.onRenderFail(code+":"+msg);
        }
    }

    @Override
    public void onAdRenderSuccess(View view) {
        if(listener !=null){
            listener.onRenderSuccess();
        }
    }
}
