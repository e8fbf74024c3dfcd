/*
 * Counts dislike selections on a tt template feed ad in the wrapper's dislikeCount and dismisses
 * the feed dialog once two or more selections have been made. The count lives on the wrapper, so a
 * new callback for the same ad continues it.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

/**
 * 头条模版信息流Dislike回调
 */
public final class TTDislikeCallback implements TTAdDislike.DislikeInteractionCallback {

    final FullScreenVideoAdImpl adImpl;

    public TTDislikeCallback(FullScreenVideoAdImpl fullScreenVideoAd) {
        this.adImpl = fullScreenVideoAd;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onSelected(int i, String s, boolean b) {
        BLogger.d("UAD_LOG", "头条模版信息流dislike点击 i=" + i + "s=" + s + "enforce=" + b);
        adImpl.dislikeCount++;
        // The first selection only logs and counts; the second and any later one dismiss the
        // dialog.
        if(adImpl.dislikeCount>=2){
            FeedDialogUtils.dismissFeedDialog();
        }
    }

    @Override
    public void onCancel() {

    }
}
