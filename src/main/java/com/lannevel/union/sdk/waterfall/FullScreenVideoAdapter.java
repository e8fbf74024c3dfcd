/*
 * Walks a full-screen video backfill waterfall. loadAd takes the next backup network id off the
 * list that the ADX manager gives for the source, and loadFromSource points the slot at that
 * network's app and unit id and starts the network's loader on the main thread. A loaded ad
 * reaches the full-screen listener through onAdData. canHandleError passes an error to that
 * listener only once no backup is left. The list shrinks with each call, so one instance goes
 * through it once.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

/**
 * Full-screen video backfill adapter: the backup list is taken from the front, one network per
 * loadAd; once it is used up the error goes to the full-screen listener.
 */
public final class FullScreenVideoAdapter implements AdCallback {
    private final AdInfo adInfo;
    private final UnionAdSlot slot;
    /**
     * Taken from the front by loadAd; when it is null or empty the waterfall is over.
     */
    private final List<String> sdkList;
    /**
     * Loader calls are posted here so they run on the main thread, whichever thread called
     * loadFromSource.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FullScreenVideoAdapter(UnionAdSlot slot, AdInfo adInfo, String source) {
        this.slot = slot;
        this.adInfo = adInfo;
        this.sdkList = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(source);
    }

    @Override
    public void loadAd(String source) {
        if (slot == null || adInfo.fullScreenListener == null || sdkList == null || sdkList.isEmpty()) {
            return;
        }
        String sdkId = sdkList.remove(0);
        // 补余渠道与当前来源相同时跳过，改用下一个
        if (("__sdk__" + source).equalsIgnoreCase(sdkId) && !sdkList.isEmpty()) {
            sdkId = sdkList.remove(0);
        }
        slot.setAdCount(1);
        loadFromSource(sdkId, source);
    }

    @Override
    public void loadFromSource(String backUpId, String source) {
        // An id with the prefix names its network after it ("__sdk__ks" gives "ks"); any other id
        // gives "tt".
        final String network = backUpId.startsWith("__sdk__") ? backUpId.substring("__sdk__".length()) : "tt";
        adInfo.adId = source;
        adInfo.bidding = false;
        slot.setAppId(AdUnionTool.getAdTool().getAppId(network));
        slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), network, "fs"));
        handler.post(() -> {
            switch (network) {
                case "gdt":
                    GdtAdHelper.loadFullScreenInterstitialAd(slot, adInfo);
                    break;
                case "ks":
                    KsAdHelper.loadRewardVideoAd(slot, adInfo);
                    break;
                case "ssp":
                    BaiduSspAdHelper.loadFullScreenInterstitial(slot, adInfo);
                    break;
                case "smb":
                    SmbAdHandler.loadFullScreenInterstitialAd(slot, adInfo);
                    break;
                // Any name not matched above, "tt" included, loads through TtAdLoader.
                default:
                    TtAdLoader.loadFullScreenVideoAd3(slot, adInfo);
            }
        });
    }

    @Override
    public void handleRewardVideo(List<String> producerAdSource, UnionRewardVideoAd video) {
    }

    @Override
    public void onAdData(Object data) {
        if (adInfo.fullScreenListener != null) {
            adInfo.fullScreenListener.onLoad((UnionFullScreenVideoAd) data);
        }
    }

    @Override
    public boolean isRequested() {
        // True once no further backup can be tried.
        return slot == null || adInfo.fullScreenListener == null || sdkList == null || sdkList.isEmpty();
    }

    @Override
    public boolean canHandleError(int errorCode, String message) {
        // While backups remain, this returns false and the listener is not told.
        if (!isRequested()) {
            return false;
        }
        if (adInfo.fullScreenListener != null) {
            adInfo.fullScreenListener.onError(errorCode, message);
        }
        return true;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onError(String errorMsg) {
    }
}
