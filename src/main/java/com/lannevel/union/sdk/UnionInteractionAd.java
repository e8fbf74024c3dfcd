/*
 * Declares one interstitial ad with the shared record, pricing, render, resume and release calls.
 * Typed getters expose the raw gdt, Baidu, TT full-screen and ks interstitial objects. render
 * reports back through onRenderSuccess, with the view and its size, or through onRenderFail. The
 * load listener returns a list of ads.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * 插屏广告：包装一个广告网络的插屏及其 AdInfo2
 */
public interface UnionInteractionAd {

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String getId();

    String source();

    boolean isValid();

    String getSource();

    String getTitle();

    int getType();

    void render();

    void resume();

    void release();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    /**
     * The TT and ks objects have getters only; this interface gives no way to set them.
     */
    TTFullScreenVideoAd getTTFullScreenVideoAd();

    KsInterstitialAd getKsInterstitialAd();

    interface UnionInteractionAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionInteractionAd> ads);
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
