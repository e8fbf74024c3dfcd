/*
 * Wraps one splash ad from one of several ad network SDKs behind the single UnionSplashAd type.
 * sdkName picks which held ad isValid and render consult; the CSJ and Kuaishou constructors set
 * both the name and the ad, while the other networks use the name-only constructor plus setters.
 * isValid first applies an age limit and then asks the network ad if it is ready. render clears
 * the container, reports the show for every network except adx, wires callbacks back to the
 * interaction listener and the reporter, and adds or shows the ad view.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.SmbAdHandler;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.noah.api.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Splash广告
 *  从各SDK拿到的广告类型转为统一类型
 */

public final class SplashAdImpl implements UnionSplashAd {
    /**
     * Only the field that matches sdkName is read by isValid and render; the rest stay null.
     */
    private CSJSplashAd ttSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private SplashAD gdtSplashAd;
    private com.baidu.mobads.sdk.api.SplashAd bdSplashAd;
    private SplashAd noahSplashAd;
    private LiquidSplashAd adxSplashAd;

    /**
     * Public and with no setter in this class, so it is assigned directly; render and isValid use
     * it only when sdkName is "smb".
     */
    public WindSplashAD smbSplashAd;
    private static AtomicInteger currentSize = new AtomicInteger(0);
    private static AtomicInteger transformingSize = new AtomicInteger(0);
    /**
     * 广告交互监听
     */
    private UnionSplashAd.InteractionListener interactionListener;

    /**
     * Only stored and returned; render never adds this view to a container.
     */
    private View vivoSplashView;
    private String sdkName;

    /**
     * 广告创建时间
     */
    private long createTime = 0L;
    /**
     * May be null; the getters then fall back to null, "", "0" or "".
     */
    AdInfo2 adInfo;

    /**
     * Leaves adInfo null until setAdInfo is called, and the network ad must be supplied through a
     * setter or field.
     */
    public SplashAdImpl(String sdkName) {
        createTime = System.currentTimeMillis();
        this.adInfo = null;
        this.sdkName = sdkName;
    }

    public SplashAdImpl(CSJSplashAd splashAd, AdInfo2 adInfo) {
        createTime = System.currentTimeMillis();
        this.sdkName = "tt";
        this.ttSplashAd = splashAd;
        this.adInfo = adInfo;
    }

    public SplashAdImpl(KsSplashScreenAd splashScreenAd, AdInfo2 adInfo) {
        createTime = System.currentTimeMillis();
        this.sdkName = "ks";
        this.ksSplashAd = splashScreenAd;
        this.adInfo = adInfo;
    }

    @Override
    public boolean isValid(){
        // Default lifetime is 600 * 1000 = 600000 ms (10 minutes). A positive adInfo.validTime
        // replaces it; zero or a negative value keeps the default.
        long expireTime = 600 * 1000;
        if (adInfo != null && adInfo.validTime > 0) {
            expireTime = adInfo.validTime;
        }
        BLogger.d("UAD_LOG", "isValid time= " + expireTime);
        // With the default limit, an ad created at time 0 is invalid from 600000 ms on, because
        // the check uses >=.
        if (System.currentTimeMillis() - createTime >= expireTime) {
            return false;
        }
        // Uses case-sensitive equals, while render matches sdkName with equalsIgnoreCase.
        if ("gdt".equals(sdkName) && gdtSplashAd != null){
            return gdtSplashAd.isValid();
        }else if ("ssp".equals(sdkName) && bdSplashAd != null){
            return bdSplashAd.isReady();
        }else if ("noah".equals(sdkName) && noahSplashAd != null){
            return noahSplashAd.isValid();
        }else if ("smb".equals(sdkName) && smbSplashAd != null) {
            return smbSplashAd.isReady();
        }else if ("ks".equals(sdkName) && ksSplashAd != null){
            return ksSplashAd.isAdEnable();
        }else {
            // Ads for "tt", "adx" or any other name, or with no network ad set, count as valid
            // until the age limit passes.
            return true;
        }
    }

    @Override
    public String source() {
        return adInfo == null ? null : adInfo.source;
    }

    /**
     * 广告创建至今的秒数
     */
    @Override

    public String getCacheTime() {
        // Integer division truncates, so 2999 ms gives "2".
        long time = (System.currentTimeMillis() - createTime) / 1000;
        return time + "";
    }

    @Override
    public String getId() {
        return adInfo == null ? "" : adInfo.id;
    }

    @Override
    public String getCpm(){
        return  adInfo == null ? "0" : adInfo.cpm;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        } else {
            return adInfo.wfSort;
        }
    }

    /**
     * 展示广告
     * @param container
     */
    @Override
    public boolean render(ViewGroup container) {
        // A null container renders nothing and returns false without reporting.
        if (container == null) {
            return false;
        }
        // The adx branch runs before the reporting branches and does not call reportAdShow,
        // unlike the other networks.
        if ("adx".equalsIgnoreCase(sdkName) && adxSplashAd != null) {
            // The listener is read once here, so a later setInteractionListener call does not
            // reach the adx forwarder.
            UnionSplashAd.InteractionListener listener = interactionListener;
            if (adxSplashAd != null) {
                adxSplashAd.setInteractionListener(new LiquidInteractionForwarder(this, listener));
            }
            // Clearing first leaves the splash as the container's only child.
            container.removeAllViews();
            container.addView(adxSplashAd.getView());
            return true;
        }
        if ("tt".equalsIgnoreCase(sdkName) && ttSplashAd != null) {
            // The show is reported before the listeners are attached and the view is added.
            AdReporter.reportAdShow(adInfo);
            CSJSplashAd splashAd = ttSplashAd;
            UnionSplashAd.InteractionListener listener = interactionListener;
            if (splashAd != null) {
                // As with adx, the bridge keeps the listener captured at render time.
                splashAd.setSplashAdListener(new CsjSplashListener(this, listener));
                // 下载类广告
                if (splashAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    // The download listener is attached only for CSJ download-type ads.
                    splashAd.setDownloadListener(new TtDownloadListener(this));
                }
            }
            container.removeAllViews();
            container.addView(ttSplashAd.getSplashView());
            return true;
        } else if ("gdt".equalsIgnoreCase(sdkName) && gdtSplashAd != null) {
            AdReporter.reportAdShow(adInfo);
            container.removeAllViews();
            // The helper gets the container, the ad and adInfo together and either shows the ad or
            // reports.
            GdtAdHelper.showSplashAdOrReport(container, gdtSplashAd,adInfo);
            return true;
        } else if ("ssp".equalsIgnoreCase(sdkName) && bdSplashAd != null) {
            AdReporter.reportAdShow(adInfo);
            container.removeAllViews();
            bdSplashAd.show(container);
            return true;
        } else  if ("smb".equalsIgnoreCase(sdkName) && smbSplashAd != null) {
            AdReporter.reportAdShow(adInfo);
            container.removeAllViews();
            SmbAdHandler.showSplashAd(smbSplashAd, container);
            return true;
        } else  if ("ks".equalsIgnoreCase(sdkName) && ksSplashAd!= null) {
            AdReporter.reportAdShow(adInfo);
            container.removeAllViews();
            // The anonymous listener reads the interactionListener field at callback time, so
            // unlike the CSJ and adx bridges it sees later listener changes.
            View view = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdShowError(int code, String msg) {
                    // A show error is reported with the slot id and "ks", then forwarded as a
                    // skip.
                    AdReporter.reportAdError(adInfo.slotId, "ks", code, msg);
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdReporter.reportAdClick(adInfo);
                    if (interactionListener != null) {
                        // Kuaishou gives no view here, so listeners receive null.
                        interactionListener.onAdClick(null);
                    }
                }

                @Override
                public void onAdShowStart() {
                    AdReporter.reportAdImpress(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null);
                    }
                }

                @Override
                public void onAdShowEnd() {
                    AdReporter.reportTimeOver(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdTimeOver();
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {

                }

                @Override
                public void onDownloadTipsDialogDismiss() {

                }

                @Override
                public void onDownloadTipsDialogCancel() {

                }

                @Override
                public void onSkippedAd() {
                    AdReporter.reportAdSkip(adInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }
            });
            // Makes the Kuaishou view fill the container.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
            return true;
        } else  if ("noah".equalsIgnoreCase(sdkName) && noahSplashAd != null) {
            AdReporter.reportAdShow(adInfo);
            container.removeAllViews();
            SplashAd splashAd = noahSplashAd;
            if (splashAd != null) {
                BLogger.d("UAD_LOG", "noah show...");
                splashAd.showSplashAd(container);
            }
            return true;
        }else {
            // Returns false when sdkName matches no branch or its ad is null, and reports nothing.
            return false;
        }
    }

    @Override
    public View getVivoSplashView() {
        return vivoSplashView;
    }

    @Override
    public void setInteractionListener(UnionSplashAd.InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public UnionSplashAd.InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo2 getAdInfo() {
        return this.adInfo;
    }

    @Override
    public CSJSplashAd getTTSplashAd(){
        return ttSplashAd;
    }
    @Override
    public  KsSplashScreenAd getKsSplashAd() {return ksSplashAd;}
    @Override
    public SplashAD getSplashAD(){
        return gdtSplashAd;
    }
    @Override
    public com.baidu.mobads.sdk.api.SplashAd getBdSplashAd(){
        return bdSplashAd;
    }
    /**
     * Sets the GDT ad, which render and isValid use only when sdkName is "gdt".
     */
    @Override
    public void setSplashAd(SplashAD splashAd){
        this.gdtSplashAd = splashAd;
    }
    @Override
    public void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd splashAd){
        this.bdSplashAd = splashAd;
    }
    /**
     * Only stored for getVivoSplashView; render does not use it.
     */
    @Override
    public void setVivoSplashAdView(View view){
        vivoSplashView = view;
    }
    @Override
    public void setNoahSplashAd( SplashAd splashAd) {this.noahSplashAd = splashAd;}
    @Override
    public SplashAd getNoahSplashAd() {return noahSplashAd;}
}
