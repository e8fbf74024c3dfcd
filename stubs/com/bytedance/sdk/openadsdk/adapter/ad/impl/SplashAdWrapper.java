// Stand-in for the TT/CSJ ad SDK's plug-in API (com.bytedance.sdk.openadsdk.adapter.ad.impl), written from this project's callers.
package com.bytedance.sdk.openadsdk.adapter.ad.impl;

import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the TT/CSJ ad SDK's plug-in API (not served): the host's view of a splash ad that
 * lives on the plug-in side. The plug-in's calls are unknown here, so it has no view and no bid.
 */
public class SplashAdWrapper implements CSJSplashAd {
    private final Bridge bridge;

    public SplashAdWrapper(Bridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public View getSplashView() {
        return null;
    }

    @Override
    public void setSplashAdListener(SplashAdListener listener) {
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void win(Double price) {
    }

    @Override
    public void loss(Double price, String reason, String winBidder) {
    }

    @Override
    public void setPrice(Double price) {
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return new HashMap<>();
    }
}
