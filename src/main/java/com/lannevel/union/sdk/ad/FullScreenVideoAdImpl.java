/*
 * Wraps one loaded ad from any of several networks behind UnionFullScreenVideoAd. adSource records
 * the network ("tt", "ks", "ssp", "gdt" or "smb"), and the network's ad object sits in the
 * matching field. Each constructor stamps createTime, and isValid and getCacheTime measure age
 * from it. showFullScreenVideoAd runs on the main thread and takes the first branch whose source
 * and field match. It binds listeners for tt and ks full-screen videos and hands feed and splash
 * formats to FeedDialogUtils dialogs. The listener classes in this package read adInfo,
 * showStartTime, interactionListener and dislikeCount from this object to report events and
 * forward callbacks.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.HashMap;

/**
 * 全屏视频广告实现类，封装不同广告平台
 */
public final class FullScreenVideoAdImpl implements UnionFullScreenVideoAd {

    /**
     * Each typed constructor fills one of these ad fields. The (adInfo, adSource) constructor
     * fills none, leaving assignment to the caller through these public fields.
     */
    public TTFullScreenVideoAd ttFullScreenAd;
    public TTNativeExpressAd ttExpressAd;
    public KsFeedAd ksFeedAd;
    public UnifiedInterstitialAD gdtInterstitialAd;
    public ExpressInterstitialAd sspInterstitialAd;
    public WindNewInterstitialAd sigmobInterstitialAd;
    public KsFullScreenVideoAd ksFullScreenAd;
    /**
     * Compared case-sensitively with equals in isValid, but with equalsIgnoreCase in
     * showFullScreenVideoAd.
     */
    public String adSource;
    public CSJSplashAd csjSplashAd;
    public SplashAD gdtSplashAd;
    public NativeExpressADView gdtFeedView;
    public SplashAd splashAd;
    public KsSplashScreenAd ksSplashAd;
    public ExpressResponse expressResponse;
    public WindSplashAD sigmobSplashAd;
    /**
     * Package-private so the listeners can read it. It may be null, and the getters below map that
     * to defaults.
     */
    AdInfo2 adInfo;
    public UnionFullScreenAdInteractionListener interactionListener;
    public FeedDialogUtils.AdRenderListener renderListener;
    public boolean adFlag;
    /**
     * Static, so one counter is shared by all instances. The tt constructors reset it to 0, and
     * TTFullScreenVideoListener counts clicks in it.
     */
    public static int clickCount;
    /**
     * 广告实例化时间，用于判断缓存时间。
     * 单位：毫秒
     */
    private long createTime = 0;
    /**
     * Set by the listeners when the ad appears. The close handlers subtract it from the current
     * time to get the displayed duration.
     */
    public long showStartTime=0l;
    /**
     * Bound to the main looper, so show work runs on the UI thread whatever thread calls
     * showFullScreenVideoAd.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 穿山甲dislike选择次数
     */
    int dislikeCount = 0;

    public FullScreenVideoAdImpl(TTFullScreenVideoAd ttFullScreenAd, AdInfo2 adInfo) {
        this.createTime =System.currentTimeMillis();
        this.adSource = "tt";
        this.ttFullScreenAd = ttFullScreenAd;
        this.adInfo = adInfo;
        // Only the tt constructors reset the shared click counter, so each new tt ad starts the
        // second-click check from zero.
        clickCount = 0;
    }

    public FullScreenVideoAdImpl(TTNativeExpressAd ttNativeExpressAd, AdInfo2 adInfo2) {
        this.createTime =System.currentTimeMillis();
        this.adSource = "tt";
        this.ttExpressAd = ttNativeExpressAd;
        this.adInfo = adInfo2;
        clickCount = 0;
    }


    public FullScreenVideoAdImpl(KsFeedAd ksFeedAd, AdInfo2 adInfo) {
        this.createTime =System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFeedAd = ksFeedAd;
        this.adInfo = adInfo;
    }

    public FullScreenVideoAdImpl(KsFullScreenVideoAd ksFullScreenVideoAd, AdInfo2 adInfo) {
        this.createTime =System.currentTimeMillis();
        this.adSource = "ks";
        this.ksFullScreenAd = ksFullScreenVideoAd;
        this.adInfo = adInfo;
    }

    public FullScreenVideoAdImpl(ExpressResponse expressResponse, AdInfo2 adInfo){
        this.createTime =System.currentTimeMillis();
        this.adSource = "ssp";
        this.expressResponse = expressResponse;
        this.adInfo = adInfo;
    }

    /**
     * Sets no ad object. A null adInfo leaves the field as it was instead of overwriting it.
     */
    public FullScreenVideoAdImpl(AdInfo2 adInfo,String adSource) {
        this.createTime =System.currentTimeMillis();
        this.adSource = adSource;
        if(adInfo != null) {
            this.adInfo = adInfo;
        }

    }

    /**
     * 为穿山甲全屏视频设置交互监听，下载类广告另设下载监听
     */
    static void bindTtFullScreenListeners(FullScreenVideoAdImpl adImpl, TTFullScreenVideoAd ad,
                                          UnionFullScreenAdInteractionListener listener) {
        // A null ad is ignored without logging.
        if (ad != null) {
            ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoListener(adImpl, listener));
            // 4：下载类广告
            if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ad.setDownloadListener(new TTFullScreenDownloadListener(adImpl));
            }
        }
    }

    /**
     * 为快手全屏视频设置交互监听，广告不可用时只打日志
     */
    static void bindKsFullScreenListener(FullScreenVideoAdImpl adImpl, KsFullScreenVideoAd ad,
                                         UnionFullScreenAdInteractionListener listener) {
        if (ad != null && ad.isAdEnable()) {
            ad.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoListener(adImpl, listener));
            return;
        }
        BLogger.e("UAD_LOG",
                "\u6682\u2f46\u53ef\u2f64\u5168\u5c4f\u89c6\u9891\u2f34\u544a\uff0c\u8bf7\u7b49\u5f85\u7f13\u5b58\u52a0\u8f7d\u6216\u8005\u91cd\u65b0\u5237\u65b0");
    }

    @Override
    public String source() {
        return adSource;
    }

    /**
     * Returns false once the ad has outlived its lifetime, or when the network object for the
     * current source reports that it is no longer usable. A source with no matching non-null
     * object is judged on age alone.
     */
    @Override
    public boolean isValid() {
        //默认过期时间600S，接口返回时以接口为准
        long invalidTime = 1000 * 60 * 10;
        // Only a positive validTime replaces the 600000 ms default, and it is used directly as
        // milliseconds.
        if(adInfo != null && adInfo.validTime > 0) {
            invalidTime = adInfo.validTime;
        }
        BLogger.d("UAD_LOG","isValid time= " + invalidTime);
        // Age is checked first, so an expired ad is invalid even if its network object still
        // reports ready. With validTime 300000, an ad 299 s old passes and one 300 s old fails,
        // because the test is >=.
        if(System.currentTimeMillis() - createTime >= invalidTime){
            return false;
        }
        // Each readiness check below applies only when adSource matches and its object is
        // non-null.
        if("ssp".equals(adSource) && expressResponse!=null && !expressResponse.isAdAvailable()){
            return false;
        }
        if("gdt".equals(adSource) && gdtFeedView!=null && !gdtFeedView.isValid()){
            return false;
        }
        if("gdt".equals(adSource) && gdtSplashAd!=null && !gdtSplashAd.isValid()){
            return false;
        }
        if ("smb".equals(adSource) && sigmobSplashAd !=null && !sigmobSplashAd.isReady()){
            return false;
        }  if("ssp".equals(adSource) && splashAd!=null && !splashAd.isReady()){
            return false;
        }
        if("ks".equals(adSource) && ksSplashAd!=null && !ksSplashAd.isAdEnable()){
            return false;
        }
        if("ks".equals(adSource) && ksFullScreenAd!=null && !ksFullScreenAd.isAdEnable()){
            return false;
        }
        if("gdt".equals(adSource) && gdtInterstitialAd!=null && !gdtInterstitialAd.isValid()){
            return false;
        }
        if("ssp".equals(adSource) && sspInterstitialAd!=null && !sspInterstitialAd.isReady()){
            return false;
        }
        if("smb".equals(adSource) && sigmobInterstitialAd!=null && !sigmobInterstitialAd.isReady()){
            return false;
        }
        return true;
    }

    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        BLogger.d("UAD_FULL_LOG","showFullScreenVideoAd this.adSource "+this.adSource);
        // The work is posted, so this method returns before the ad is shown, and the branch is
        // chosen from the field values at run time.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(adInfo!=null){
                    // Stores the age at show time on adInfo, in whole seconds.
                    adInfo.cacheTime = getCacheTime();
                }

                // Counts every show attempt, including those that end in reportAdNoShow below.
                UnionRewardAdCountUtils.addRewardAdCount();

                // Branch order matters: full-screen and interstitial objects are checked before
                // feed objects, and feed objects before splash. When several fields are set for
                // one source, the earliest branch wins.
                if ("tt".equalsIgnoreCase(adSource) && ttFullScreenAd != null) {
                    // Listeners are bound just before showing, so they capture the
                    // interactionListener set at that moment.
                    bindTtFullScreenListeners(FullScreenVideoAdImpl.this, ttFullScreenAd, interactionListener);
                    ttFullScreenAd.showFullScreenVideoAd(activity);

                }else if("gdt".equalsIgnoreCase(adSource) && gdtInterstitialAd !=null){
                    GdtAdHelper.showInterstitialAd(gdtInterstitialAd,activity);

                }else if("ks".equalsIgnoreCase(adSource) && ksFullScreenAd != null){
                    bindKsFullScreenListener(FullScreenVideoAdImpl.this, ksFullScreenAd, interactionListener);
                    ksFullScreenAd.showFullScreenVideoAd(activity, null);

                }else if("ssp".equalsIgnoreCase(adSource) && sspInterstitialAd !=null){
                    BaiduSspAdHelper.showExpressInterstitial(sspInterstitialAd,adInfo,activity);

                }else if("smb".equalsIgnoreCase(adSource) && adInfo!=null && sigmobInterstitialAd !=null){
                    WindNewInterstitialAd windNewInterstitialAd = sigmobInterstitialAd;
                    AdInfo2 adInfo2 = adInfo;
                    try {

                        // Readiness is checked again here. If it has lapsed since isValid, a
                        // no-show is reported instead of calling show.
                        if(windNewInterstitialAd !=null && windNewInterstitialAd.isReady()) {
                            BLogger.d("UAD_LOG", "Sigmob full show...");
                            HashMap<String, String> options = new HashMap<String, String>();
                            options.put("scene_id", String.valueOf(adInfo2.adSlot));
                            options.put("scene_desc", "全屏");
                            windNewInterstitialAd.show(options);
                        }else{
                            BLogger.d("UAD_LOG", "Sigmob showFullScreenVideoAd:" + adInfo2.id);
                            AdReporter.reportAdNoShow(adInfo2, "smb");
                        }
                    }catch (Exception ex){
                        AdReporter.reportAdNoShow(adInfo2, "smb");
                        BLogger.d("UAD_LOG", "Sigmob full error:" + ex.getMessage());
                        ex.printStackTrace();
                    }

                }else if("tt".equalsIgnoreCase(adSource) && ttExpressAd !=null){
                    // Feed formats render inside a dialog that FeedDialogUtils builds from this
                    // wrapper.
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("gdt".equalsIgnoreCase(adSource) && gdtFeedView !=null){
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("ks".equalsIgnoreCase(adSource) && ksFeedAd !=null){
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("ssp".equalsIgnoreCase(adSource) && expressResponse !=null){
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("tt".equalsIgnoreCase(adSource) && csjSplashAd !=null){
                    // Splash formats go through a separate full-screen dialog.
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("gdt".equalsIgnoreCase(adSource) && gdtSplashAd !=null){
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("ks".equalsIgnoreCase(adSource) && ksSplashAd !=null){
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("ssp".equalsIgnoreCase(adSource) && splashAd !=null){
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else if("smb".equalsIgnoreCase(adSource) && sigmobSplashAd !=null){
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdImpl.this,interactionListener);
                }else{
                    // Reached when no branch matches, so the failed attempt is still reported.
                    AdReporter.reportAdNoShow(adInfo,adSource);
                }
            }
        });

    }

    /**
     * True only when adInfo.closeFlag is exactly "1". A missing adInfo counts as not closed.
     */
    @Override
    public boolean isClose() {
        if(adInfo != null){
            return "1".equals(adInfo.closeFlag);
        }
        return false;
    }

    @Override
    public String getCpm() {
        if(adInfo == null){
            return "0";
        }
        return adInfo.cpm;
    }

    /**
     * Integer division truncates, so an ad created 2999 ms ago gives "2".
     */
    @Override
    public String getCacheTime() {
        // 毫秒转秒
        return ((System.currentTimeMillis() - createTime)/1000) +"";
    }

    @Override
    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    /**
     * Defaults to true when adInfo is missing, whereas isClose defaults to false.
     */
    @Override
    public boolean isApp() {
        if(adInfo != null) {
            return adInfo.isApp;
        }
        return true;
    }

    @Override
    public String getWfSort() {
        if(null==adInfo){
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public UnionFullScreenAdInteractionListener getAdInteractionListener(){
        return interactionListener;
    }

    @Override
    public String getId(){
        if(adInfo != null){
            return adInfo.id;
        }
        return "";
    }

    /**
     * Releases the tt express ad, the gdt feed view and the smb splash ad when present. No field
     * is set to null.
     */
    public void destroyAds(){
        if(ttExpressAd!=null){
            ttExpressAd.destroy();
        }

        if(gdtFeedView!=null){
            gdtFeedView.destroy();
        }

        if(sigmobSplashAd!=null){
            sigmobSplashAd.destroy();
        }

    }
}
