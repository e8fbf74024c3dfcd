// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api), written from this project's callers; no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Loads feed ads of one placement. Each load answers on the main thread with one stand-in ad, or
 * with onNativeFail (empty placement id) / onNoAd (placement set to no-fill).
 */
public class BaiduNativeManager {
    private final Context context;
    private final String placementId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.placementId = adPlaceId;
    }

    /**
     * The request parameters are ignored and no network call is made: the answer is posted to the
     * main thread with one ad built from the placement alone, whereas the real SDK fetches ads
     * from its servers.
     */
    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        final int code = BDAdConfig.PLACEMENTS.failCode(placementId);
        final String message = BDAdConfig.PLACEMENTS.failMessage(code, placementId);
        final List<NativeResponse> ads = code != 0 ? null
                : Collections.<NativeResponse>singletonList(new XAdNativeResponse(placementId));
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (code == BDAdConfig.ERROR_EMPTY_PLACEMENT) {
                    listener.onNativeFail(code, message, null);
                } else if (code != 0) {
                    listener.onNoAd(code, message, null);
                } else {
                    listener.onNativeLoad(ads);
                }
            }
        });
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        final int code = BDAdConfig.PLACEMENTS.failCode(placementId);
        final String message = BDAdConfig.PLACEMENTS.failMessage(code, placementId);
        final List<ExpressResponse> ads = code != 0 ? null : Collections.<ExpressResponse>singletonList(
                new StandInExpressResponse(context, placementId, parameters));
        BDAdConfig.post(new Runnable() {
            @Override
            public void run() {
                if (code == BDAdConfig.ERROR_EMPTY_PLACEMENT) {
                    listener.onNativeFail(code, message, null);
                } else if (code != 0) {
                    listener.onNoAd(code, message, null);
                } else {
                    listener.onNativeLoad(ads);
                }
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(int code, String message, NativeResponse response);

        void onNoAd(int code, String message, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> ads);

        void onNativeFail(int code, String message, ExpressResponse response);

        void onNoAd(int code, String message, ExpressResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
