package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.lannevel.union.sdk.cache.UnionAdManagerImpl;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The README's union example, run at the start (AppStart): the video preload that AdUnionTool.init
 * started fills the reward cache of slot 3001 from its waterfall (tt, gdt, ks stand-ins); a host
 * screen then asks for a reward video and shows it, logging each step (tag UnionExample).
 */
public final class UnionExample {
    private static final String TAG = "UnionExample";
    private static final long SLOT = 3001;

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void run() {
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        await(() -> UnionAdManagerImpl.rewardVideoCache.get(SLOT) != null && !UnionAdManagerImpl.rewardVideoCache.get(SLOT).isEmpty());
        List<UnionRewardVideoAd> cached = UnionAdManagerImpl.rewardVideoCache.get(SLOT);
        Log.i(TAG, "reward slot " + SLOT + " preloaded: " + (cached == null || cached.isEmpty() ? "nothing"
                : cached.get(0).getAdInfo().source + " at cpm " + cached.get(0).getCpm()));
        final boolean[] rewarded = new boolean[1];
        UnionAdManagerImpl.getInstance().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(SLOT).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "reward video error " + code + ": " + msg);
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        Log.i(TAG, "reward video from the cache: " + ad.getAdInfo().source + " at cpm " + ad.getCpm());
                        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                Log.i(TAG, "reward video shown");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                            }

                            @Override
                            public void onAdClose() {
                                Log.i(TAG, "reward flow ended");
                            }

                            @Override
                            public void onVideoComplete() {
                                Log.i(TAG, "reward video complete");
                            }

                            @Override
                            public void onVideoError() {
                                Log.i(TAG, "reward video failed");
                            }

                            @Override
                            public void onSkippedVideo() {
                            }

                            @Override
                            public void onRewardVerify(boolean verified, int step, int amount, String name) {
                                Log.i(TAG, "reward " + (verified ? "given" : "refused"));
                                rewarded[0] = true;
                            }
                        });
                        ad.showRewardVideoAd(host);
                    }
                });
        await(() -> rewarded[0]);
    }
}
