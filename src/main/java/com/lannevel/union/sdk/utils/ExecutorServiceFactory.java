package com.lannevel.union.sdk.utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池：按大小共享的池，以及每个广告位自己的池
 */
public class ExecutorServiceFactory {
    /**
     * Shared pools use the key "n"+size. Slot pools use "s"+slotId, and sized slot pools use
     * "s"+slotId+"_"+n (slot 12 with 3 threads is "s12_3"). The prefixes keep the kinds apart.
     */
    private static final Map<String, ExecutorService> POOLS = new ConcurrentHashMap<>();

    /** A shared pool of n threads. */
    public static ExecutorService getThreadPool(int n) {
        // computeIfAbsent on the concurrent map gives one pool per key, even under concurrent
        // calls.
        return POOLS.computeIfAbsent("n" + n, key -> Executors.newFixedThreadPool(n, new NamedThreadFactory("union-" + n)));
    }

    /**
     * The slot's own pool. It grows with the requests, so every waterfall request of the slot
     * gets a thread and all of them reach the slot's CyclicBarrier.
     */
    public static ExecutorService getThreadPool(long slotId) {
        return POOLS.computeIfAbsent("s" + slotId, key -> Executors.newCachedThreadPool(new NamedThreadFactory("union-slot-" + slotId)));
    }

    /** The slot's pool of n threads. */
    public static ExecutorService getThreadPool(long slotId, int n) {
        return POOLS.computeIfAbsent("s" + slotId + "_" + n, key -> Executors.newFixedThreadPool(n, new NamedThreadFactory("union-slot-" + slotId + "-" + n)));
    }

    /** New pools for the slots; the old ones finish what they run and take no more. */
    public static void createThreadPool(List<Long> slotIds) {
        if (slotIds == null) {
            return;
        }
        for (Long slotId : slotIds) {
            // Only the cached "s" pool is replaced. Sized slot pools under "s<id>_<n>" are kept as
            // they are.
            ExecutorService old = POOLS.remove("s" + slotId);
            if (old != null) {
                old.shutdown();
            }
            getThreadPool((long) slotId);
        }
    }
}
