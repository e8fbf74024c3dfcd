// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.StandInAd;

import java.util.Map;

/**
 * A template ad as a view: render() posts onRenderSuccess; on screen it posts onADExposure, a tap
 * calls onADClicked, its "×" onADClosed.
 */
public class NativeExpressADView extends FrameLayout {
    private final StandInAd ad;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, StandInAd ad, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.ad = ad;
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        int width = size.width > 0 ? Math.round(size.width * density) : size.width == -1 ? -1 : -2;
        int height = size.height > 0 ? Math.round(size.height * density) : size.height == -1 ? -1 : -2;
        setLayoutParams(new LayoutParams(width, height));
        addView(StandInAd.view(context, ad.title, () -> listener.onADExposure(this), () -> listener.onADClicked(this),
                () -> listener.onADClosed(this)));
    }

    /**
     * This always posts success without laying out any template, unlike the real SDK, which
     * renders the template and can answer onRenderFail instead.
     */
    public void render() {
        StandInAd.post(() -> listener.onRenderSuccess(this));
    }

    public void destroy() {
        removeAllViews();
    }

    public boolean isValid() {
        return StandInAd.isValid(ad);
    }

    public int getECPM() {
        return ad.price;
    }

    public String getECPMLevel() {
        return String.valueOf(ad.price);
    }

    public Map<String, Object> getExtraInfo() {
        return StandInAd.extraInfo(ad);
    }

    public void sendWinNotification(int price) {
        StandInAd.notice(ad, "win", price);
    }

    public void sendWinNotification(Map<String, Object> terms) {
        StandInAd.notice(ad, "win", terms);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        StandInAd.notice(ad, "loss", price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> terms) {
        StandInAd.notice(ad, "loss", terms);
    }
}
