// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.StandInAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** A load answers onADLoaded with max(1, count) ad views of the given size, or onNoAD, on the main thread. */
public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Video options are ignored here, while the real SDK applies them to the video ads it loads.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD(int count) {
        AdError error = StandInAd.error(posId);
        if (error != null) {
            StandInAd.post(() -> listener.onNoAD(error));
            return;
        }
        List<NativeExpressADView> views = new ArrayList<>();
        for (StandInAd fill : StandInAd.fill(posId, count)) {
            views.add(new NativeExpressADView(StandInAd.context(context), size, fill, listener));
        }
        StandInAd.post(() -> listener.onADLoaded(views));
    }

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onNoAD(AdError error);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);
    }
}
