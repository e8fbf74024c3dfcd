/*
 * Declares one splash ad: record and pricing access, validity, and render, which places the ad
 * into a host container and returns whether it did. Typed getters give the raw TT, ks, gdt, Baidu
 * and noah splash objects, and there are setters for gdt, Baidu, noah and a vivo view. The load
 * listener also covers a timeout and a zoom-out step, with isSupportZoomOut as the host's answer.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.qq.e.ads.splash.SplashAD;

/**
 * 开屏广告：包装一个广告网络的开屏及其 AdInfo2，由宿主 render 到容器中
 */
public interface UnionSplashAd {

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String getId();

    String source();

    boolean isValid();

    /**
     * The boolean result lets the host see at once whether anything was placed in the container.
     */
    boolean render(ViewGroup container);

    View getVivoSplashView();

    void setVivoSplashAdView(View view);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    CSJSplashAd getTTSplashAd();

    KsSplashScreenAd getKsSplashAd();

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAd);

    com.baidu.mobads.sdk.api.SplashAd getBdSplashAd();

    void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd);

    com.noah.api.SplashAd getNoahSplashAd();

    void setNoahSplashAd(com.noah.api.SplashAd splashAd);

    interface UnionSplashAdListener {
        void onError(int code, String msg);

        void onLoad(UnionSplashAd ad);

        void onTimeout();

        boolean isSupportZoomOut();

        void onZoomOut();
    }

    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
