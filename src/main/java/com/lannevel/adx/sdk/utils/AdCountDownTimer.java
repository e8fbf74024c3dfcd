package com.lannevel.adx.sdk.utils;

import android.os.CountDownTimer;

/**
 * The countdown of the splash ad: onTick every interval, onFinish when the time is up.
 */
public abstract class AdCountDownTimer extends CountDownTimer {
    /**
     * Both times are in ms, and subclasses supply onTick and onFinish. It has to be created on a
     * thread with a Looper, because the callbacks run there.
     */
    public AdCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
