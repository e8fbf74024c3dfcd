/*
 * Counts completed waterfall tasks for a slot: each run increments finishedCount and logs
 * progress. Completion is logged only when the count equals totalCount. For example, with
 * totalCount 3 only the third run logs it, and a fourth run would not.
 */
package com.lannevel.union.sdk.cache;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

final class WaterfallBarrierAction implements Runnable {
    final UnionAdSlot slot;
    final int totalCount;
    final UnionAdManagerImpl manager;
    int finishedCount;

    WaterfallBarrierAction(UnionAdManagerImpl manager, UnionAdSlot slot, int totalCount) {
        this.manager = manager;
        this.slot = slot;
        this.totalCount = totalCount;
    }

    @Override
    public void run() {
        finishedCount ++;
        BLogger.e("UAD_WF_LOG", Thread.currentThread().getName() + " " + slot.getSlotId() + " 完成" + finishedCount + "次任务 总任务：" + totalCount);
        if (finishedCount == totalCount) {
            BLogger.d("UAD_WF_LOG", "整套瀑布流执行完毕");
        }
    }
}
