package com.aliyun.sls.android.producer.u2a3;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Async Executor
 *
 */
public class u440_2 {
    /**
     * Threads are created on demand and idle ones reused, so tasks never queue.
     */
    private final static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Execute action in separated thread.
     *
     * <p>
     * @param runnable Callback
     */
    public static void ʣ(final Runnable runnable) {
        executor.execute(runnable);
    }
}
