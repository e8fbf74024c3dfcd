// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.StandInAd;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/** A load answers onADLoaded with max(1, count) ads, or onNoAD, on the main thread. */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        AdError error = StandInAd.error(posId);
        if (error != null) {
            StandInAd.post(() -> listener.onNoAD(error));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (StandInAd fill : StandInAd.fill(posId, count)) {
            ads.add(new NativeUnifiedADData(fill));
        }
        StandInAd.post(() -> listener.onADLoaded(ads));
    }
}
