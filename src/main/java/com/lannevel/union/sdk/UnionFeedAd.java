/*
 * Declares one feed ad that can wrap any of several network objects. Besides the shared record,
 * pricing, validity and render calls, typed getters expose each network's raw object: the gdt
 * express view, the TT express ad, the ks feed, the Baidu native and express responses and the
 * noah native ad. The host passes its clickable views and sets a dislike callback. It also sets an
 * interaction listener that gets the AdInfo2 with each show, click and close.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * 信息流广告：包装一个广告网络的信息流及其 AdInfo2，render 后由 getView 交给宿主
 */
public interface UnionFeedAd {

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String source();

    boolean isValid();

    String getSource();

    String getTitle();

    int getType();

    View getView();

    void render();

    void resume();

    void release();

    void setClickViews(List<View> clickViews);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    DislikeCallback getDislikeCallback();

    void setDislikeCallback(DislikeCallback callback);

    NativeExpressADView getGdtExpressFeedAd();

    void setGdtExpressFeedAd(NativeExpressADView view);

    TTNativeExpressAd getTtNativeExpressAd();

    void setTtNativeExpressAd(TTNativeExpressAd ad);

    KsFeedAd getKsFeedAd();

    void setKsFeedAd(KsFeedAd ad);

    NativeResponse getSspFeedAd();

    void setSspFeedAd(NativeResponse ad);

    ExpressResponse getSspExpressFeedAd();

    /**
     * The Baidu express response and the noah ad have getters only, so only an implementing class
     * can set them.
     */
    NativeAd getNoahFeedAd();

    interface UnionFeedAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionFeedAd> ads);
    }

    interface InteractionListener {
        /**
         * Each callback carries the AdInfo2, so the host can tell which ad and source the event
         * belongs to without holding the wrapper.
         */
        void onAdShow(View view, AdInfo2 adInfo);

        void onAdClicked(View view, AdInfo2 adInfo);

        void onAdClosed(AdInfo2 adInfo);
    }

    interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);
    }
}
