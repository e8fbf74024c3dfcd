/*
 * Base for gdt reward-video load listeners: each instance creates its own gdt ad wrapper and click
 * flag.
 */
package com.lannevel.union.sdk.ad;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * GDT 激励视频的监听器基类：持有正在加载的 gdt 激励视频，以及是否已点击
 */
public abstract class RewardVideoListener implements RewardVideoADListener {
    public RewardVideoAdImpl adImpl = new RewardVideoAdImpl("gdt");
    public boolean isClick;
}
