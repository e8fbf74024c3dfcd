package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * A reward video ad of the ADX server, played full screen by the SDK's player Activity.
 */
public interface LiquidRewardVideoAd {
    /** Seconds since the ad was loaded. */
    String getCacheTime();

    boolean isApp();

    String source();

    String getCpm();

    String getId();

    int getType();

    String getPayload();

    /** Backup SDK names ("__sdk__tt", …) the server asks to load instead of this ad. */
    List<String> getAdxBackupList();

    String getUuid();

    String getExtraInfo();

    void showRewardVideoAd(Activity activity, boolean landScape);

    void setInteractionListener(InteractionListener interactionListener);

    InteractionListener getInteractionListener();

    void setDownloadListener(LiquidAdDownloadListener listener);

    LiquidAdDownloadListener getDownloadListener();

    /**
     * onLoad may get an ad without a bid when the answer held only backup SDK names.
     * getAdxBackupList then says what to load instead.
     */
    interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onLoad(LiquidRewardVideoAd ad);
    }

    interface InteractionListener {
        void onAdShow();

        void onAdClick(int type);

        void onVideoComplete();

        void onRewardVerify();

        void onAdClose();
    }
}
