package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * <p> 广告回调</p>
 */
public interface AdCallback {
    /**
     * 加载补余广告
     * @param source 当前广告来源
     */
    void loadAd(String source);

    /**
     * @param backUpId 补余ID
     * @param source 当前广告来源
     */
    void loadFromSource(String backUpId, String source);

    /**
     * 处理激励视频
     *
     * @param producerAdSource 广告来源列表
     * @param video            广告
     */
    void handleRewardVideo(List<String> producerAdSource, UnionRewardVideoAd video);

    /**
     * @param data 具体数据
     */
    void onAdData(Object data);

    /**
     * 是否已请求过补余
     *
     * @return 结果
     */
    boolean isRequested();

    /**
     * 是否是可以处理的错误。
     *
     * @param errorCode 错误码
     * @param message 异常信息
     */
    boolean canHandleError(int errorCode, String message);

    /**
     * Called when the ad is closed; banner and feed adapters leave it empty.
     */
    void onClose();

    /**
     * @param errorMsg 异常
     */
    void onError(String errorMsg);
}
