/*
 * Declares one draw-style video ad. It offers the same record, pricing and validity access as the
 * other forms, plus title, type and duration, a render step, and resume, release and destroy. Four
 * listeners split the callbacks: the load result, playback progress, show, click and render
 * outcome, and custom title, download and cancel clicks.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ad.AdInfo2;

import java.util.List;

/**
 * Draw 视频广告：包装一个广告网络的竖版视频及其 AdInfo2，render 后由 getDrawView 交给宿主
 */
public interface UnionDrawVideoAd {

    AdInfo2 getAdInfo();

    void setAdInfo(AdInfo2 adInfo);

    String getCpm();

    String getCacheTime();

    String getWfSort();

    String getId();

    String source();

    boolean isValid();

    String getSource();

    String getTitle();

    int getProType();

    double getVideoDuration();

    /**
     * The outcome of render arrives through onRenderSuccess or onRenderFail, not through a return
     * value.
     */
    void render();

    View getDrawView();

    void resume();

    void release();

    void destroy();

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    void setCustomItemClickListener(CustomItemClickListener listener);

    interface UnionDrawVideoAdListener {
        void onError(int code, String msg);

        void onLoad(List<UnionDrawVideoAd> ads);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int code, int extra);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        /**
         * current and duration come in the same unit, so current divided by duration is the played
         * fraction, e.g. 3000 of 15000 gives 0.2.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface CustomItemClickListener {
        void onTitleClick(int interactionType);

        void onDownload();

        void onCancel();
    }
}
