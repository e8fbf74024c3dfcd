/*
 * Wraps one loaded banner, either a gdt UnifiedBannerView or a tt TTNativeExpressAd, together with
 * its AdInfo2, behind UnionBannerAd. For tt, the constructor wires the network's callbacks to
 * AdReporter and to the caller's InteractionListener. That listener is read when each callback
 * fires, so it may be set after construction. A tt impression also calls preloadBannerWf for the
 * slot. The creation time drives both the reported cache age and the validity window.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * 横幅广告：包装一个 gdt 或 tt 横幅及其 AdInfo2
 */
public final class BannerAdImpl implements UnionBannerAd {
    /** Default lifetime, used when the layer gives no valid time. */
    private static final long DEFAULT_VALID_MILLIS = 10 * 60 * 1000L;

    /**
     * Set by the gdt loader after construction; when it is non-null, getBannerView returns it
     * ahead of any tt view.
     */
    public UnifiedBannerView unifiedBannerView;
    public TTNativeExpressAd ttAd;
    /**
     * Fixed at construction, so age counts from when the wrapper is built, not from when it is
     * shown.
     */
    private final long createTime = System.currentTimeMillis();
    private AdInfo2 adInfo;
    private InteractionListener interactionListener;

    /** A gdt banner; the loader sets unifiedBannerView and the info when it loads. */
    public BannerAdImpl(UnionAdSlot slot) {
    }

    /** A tt banner: its clicks, shows and "not interested" close go out as the gdt banner's do; it renders at once. */
    public BannerAdImpl(TTNativeExpressAd ttAd, AdInfo2 adInfo, UnionAdSlot slot) {
        this.ttAd = ttAd;
        this.adInfo = adInfo;
        ttAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // The click is reported before the listener hears of it; with no listener, only
                // the report happens.
                AdReporter.reportAdClick(getAdInfo());
                if (interactionListener != null) {
                    interactionListener.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                }
                AdReporter.reportAdImpress(getAdInfo());
                // Each impression starts a new banner waterfall load for the same slot.
                UnionAdManagerImpl.getInstance().preloadBannerWf(slot);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });
        // The dislike dialog is bound to whichever activity is current when the wrapper is built.
        ttAd.setDislikeCallback(UnionActivityUtils.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // Any chosen option counts as a close; cancelling the dislike dialog reports
                // nothing.
                AdReporter.reportAdClose(getAdInfo());
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        // Rendering starts only after both callbacks are set, so events from this render reach
        // them.
        ttAd.render();
    }

    @Override
    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo == null ? null : adInfo.cpm;
    }

    @Override
    public String getCacheTime() {
        // Whole seconds since creation, by integer division: 125900 ms gives "125".
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getWfSort() {
        // Unlike getCpm and source, a missing info yields an empty string here rather than null.
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public String source() {
        return adInfo == null ? null : adInfo.source;
    }

    @Override
    public String getSource() {
        return source();
    }

    @Override
    public boolean isValid() {
        // validTime is compared as milliseconds; zero, a negative value or no info falls back to
        // ten minutes. Example: with validTime 0 and an age of 11 minutes, 660000 < 600000 is
        // false, so the ad is invalid.
        long validMillis = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : DEFAULT_VALID_MILLIS;
        return System.currentTimeMillis() - createTime < validMillis;
    }

    @Override
    public View getBannerView() {
        if (unifiedBannerView != null) {
            return unifiedBannerView;
        }
        // Null when neither network's ad is set.
        return ttAd == null ? null : ttAd.getExpressAdView();
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }
}
