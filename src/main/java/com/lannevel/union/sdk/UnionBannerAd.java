/*
 * Declares one banner from some network: its AdInfo2 record, pricing strings, validity, the view
 * to show and a listener for click, close and show. UnionBannerAdListener gives a list of loaded
 * banners or an error code and message.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo2;

import java.util.List;

/**
 * 横幅广告：包装一个广告网络的横幅及其 AdInfo2
 */
public interface UnionBannerAd {

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String source();

    boolean isValid();

    String getSource();

    /** 宿主放进容器的横幅视图 */
    View getBannerView();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    interface UnionBannerAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionBannerAd> ads);
    }

    interface InteractionListener {
        void onAdClick();

        void onAdClose();

        void onAdShow();
    }
}
