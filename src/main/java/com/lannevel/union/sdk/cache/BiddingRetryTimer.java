/*
 * Counts down in one-second ticks and ignores each tick; when the countdown finishes it adds one
 * to manager.timeoutCount, then notifies the listener if one was given.
 */
package com.lannevel.union.sdk.cache;

import android.os.CountDownTimer;

final class BiddingRetryTimer extends CountDownTimer {
    final BiddingAdManager manager;
    final BiddingAdManager.TimeoutListener listener;

    BiddingRetryTimer(BiddingAdManager manager, long totalTime, BiddingAdManager.TimeoutListener listener) {
        // totalTime is in milliseconds, so 3000 ends after about three seconds.
        super(totalTime, 1000);
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public final void onTick(long l) {

    }

    @Override
    public final void onFinish() {
        manager.timeoutCount += 1;
        if (listener != null) {
            listener.onTimeout();
        }
    }
}
