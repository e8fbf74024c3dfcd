/*
 * Runs an interstitial waterfall one layer per call, using the head entry of a list of ad sources.
 * loadAd takes that entry on a pool thread, copies its settings onto the shared slot and removes
 * it. It then posts the network call to the main looper and passes this object as the callback, so
 * a helper can start the next layer. loadFromSource instead loads one source chosen by a tag and
 * passes no callback. isRequested reports whether layers remain, and the other callbacks do
 * nothing.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class WaterfallInteractionLoader implements AdCallback {
    /**
     * Passed as the last argument to every helper; the constructor sets it to true and nothing
     * here changes it.
     */
    boolean reloadEnabled;
    Handler mainHandler;
    UnionAdSlot slot;
    UnionInteractionAd.UnionInteractionAdListener listener;
    /**
     * Stored as the caller's list reference and consumed from its head; each loadAd removes one
     * entry, so isRequested turns true once it is empty.
     */
    List<AdSetting.Data.As.Wf.So> waterfallList;

    public WaterfallInteractionLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfallList, UnionInteractionAd.UnionInteractionAdListener listener) {
        this.slot = slot;
        this.listener = listener;
        this.waterfallList = waterfallList;
        this.reloadEnabled = true;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onAdData(Object o) {

    }

    @Override
    public void loadAd(final String adId) {
        // Missing inputs or an empty list end the waterfall silently, and the listener hears
        // nothing from this method.
        if (slot == null || listener == null || waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "插屏瀑布流串行请求列表长度： " + waterfallList.size());
        // Slot fields are set on a pool thread, but the helper call itself is posted to the main
        // thread.
        ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
            @Override
            public void run() {
                // The head's id and unit id are copied into finals before the removal below,
                // because the posted runnable runs later.
                final String id = waterfallList.get(0).getId();
                final String unitId = waterfallList.get(0).getSi();
                BLogger.d("UAD_LOG", "瀑布流插屏广告位 " + unitId + " 用 " + id + " 补余");
                // Each layer asks its network for exactly one ad.
                slot.setAdCount(1);
                slot.setWf_sort(waterfallList.get(0).getPos() + "");
                slot.setWf_switch("1");
                slot.setValid_time(waterfallList.get(0).getVt());
                slot.setSlotType(waterfallList.get(0).getSt());
                slot.setCpm(waterfallList.get(0).getCpm());
                // Example: with entries [gdt, ks], the first call loads gdt and leaves [ks] for
                // the next call.
                waterfallList.remove(0);
                // Recreated if cleared so the post below always has a main-thread handler.
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        slot.setUnitId(unitId);
                        // The id picks both the app id lookup and the helper; an id matching none
                        // of the four branches loads nothing.
                        if ("gdt".equals(id)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtAdHelper.loadInterstitialAd(slot, listener,WaterfallInteractionLoader.this, adId, reloadEnabled);
                        } else if ("ssp".equals(id)){
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            BaiduSspAdHelper.loadInteractionAd(slot, listener, WaterfallInteractionLoader.this, adId, reloadEnabled);
                        }
                        else if("tt".equals(id)) {
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            // The tt and ks helpers receive an empty string where gdt and ssp
                            // receive the caller's adId.
                            TtAdLoader.loadInteractionAd(slot, listener, WaterfallInteractionLoader.this, "", reloadEnabled);
                        }
                        else if("ks".equals(id)){
                            slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            KsAdHelper.loadInterstitialAd2(slot,listener,WaterfallInteractionLoader.this,"",reloadEnabled);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void loadFromSource(String source, String adId) {
        if (slot == null || listener == null){
            return;
        }
        BLogger.d("UAD_LOG", "插屏广告位 " + slot.getSlotId() + " 用 " + source + " 补余");
        slot.setAdCount(1);
        // Tags carry a "__sdk__" prefix; the unit id comes from the ADX manager keyed by slot id
        // and network, and any unmatched tag falls to tt.
        if ("__sdk__gdt".equals(source)) {
            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));
            // A null callback leaves the helper with no loader to ask for another layer; the
            // reload flag is fixed at true except for tt.
            GdtAdHelper.loadInterstitialAd(slot, listener, null, "", true);
        }
        else if ("__sdk__ks".equals(source)){
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));
            KsAdHelper.loadInterstitialAd2(slot,listener,null,"",true);
        }else if ("__sdk__ssp".equals(source)){
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp"));
            BaiduSspAdHelper.loadInteractionAd(slot, listener, null, "", true);
        }
        else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadInteractionAd(slot, listener, null, "", reloadEnabled);
        }
    }

    @Override
    public void onError(String adId) {

    }

    @Override
    public void handleRewardVideo(List<String> sequenceLoadSource, UnionRewardVideoAd ad) {

    }

    @Override
    public boolean isRequested() {
        // False only when slot and listener exist and entries remain; a missing slot or listener
        // also reports true.
        if (slot != null && listener != null){
            if (waterfallList != null && waterfallList.size() != 0){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClose() {

    }

    @Override
    public boolean canHandleError(int errorCode, String errorMsg) {
        // Always declines, so error handling stays with the caller.
        return false;
    }
}
