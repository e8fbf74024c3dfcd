// Stand-in for the TT/CSJ ad SDK's mediation API (com.bytedance.sdk.openadsdk.mediation.ad), written from this project's callers.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.mediation.ad.proxy.host.ad.MediationNativeAd;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): the app builds a banner view from a native ad.
 */
public interface IMediationNativeToBannerListener {
    View getMediationBannerViewFromNativeAd(MediationNativeAd ad);
}
