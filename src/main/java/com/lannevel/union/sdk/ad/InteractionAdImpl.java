/*
 * Wraps one interstitial or full-screen ad from one of several ad SDKs behind the
 * UnionInteractionAd interface, keyed by a source tag ("tt", "ks", "gdt" or "ssp"). The tt and ks
 * constructors take their SDK object directly, while gdt and ssp objects arrive through setters
 * after the source-only constructor. render() posts work to the main thread, attaches SDK
 * listeners that forward show, click and close callbacks to the InteractionListener and report
 * them through AdReporter, then shows the ad on the current activity. The tt and ks close
 * callbacks start a waterfall preload for the slot. createTime, set at construction, drives expiry
 * in isValid() and the age from getCacheTime().
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.KsVideoPlayConfigImpl;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;
import java.util.Map;

public final class InteractionAdImpl implements UnionInteractionAd {
   /**
    * Ad metadata used in every report and getter; may be null, in which case the getters fall back
    * to "" or null. The tt express and ks show callbacks overwrite its source field.
    */
   AdInfo2 adInfo;
   /**
    * When false, the tt express and ks show callbacks send a show report before the impression
    * report; the tt full-screen path sends only the impression and never reads this flag.
    */
   boolean bidding;
   /**
    * Set at the end of the posted render body whichever branch ran, so a second render() call does
    * nothing.
    */
   private boolean rendered; // 是否已经渲染过
   /**
    * Stays 0 until the tt full-screen onAdShow sets it, so a close without a prior show reports an
    * exposure equal to the current epoch time.
    */
   long showTime = 0; // 展示时间
   /**
    * Compared with equalsIgnoreCase in render() and getType(), so "TT" and "tt" pick the same
    * branch.
    */
   private String source;
   /**
    * Package-private and assigned by no constructor or setter in this class; render() and
    * getType() give it priority over ttFullScreenAd.
    */
   TTNativeExpressAd ttExpressAd;
   ExpressInterstitialAd bdExpressAd;
   UnionInteractionAd.InteractionListener interactionListener;
   UnionAdSlot slot;

   /**
    * Bound to the main looper so that the render body, SDK listener setup and show calls run on
    * the UI thread whichever thread calls render().
    */
   private Handler handler = new Handler(Looper.getMainLooper());
   private TTFullScreenVideoAd ttFullScreenAd;
   private KsInterstitialAd ksInterstitialAd;
   private UnifiedInterstitialAD gdtInterstitialAd;

   /**
    * Epoch milliseconds at construction; isValid() and getCacheTime() measure age from it.
    */
   private long createTime = 0;

   /**
    * Full-screen video variant tagged "tt"; the ad is shown through ttFullScreenAd in render().
    */
   public InteractionAdImpl(TTFullScreenVideoAd ttFullScreenVideoAd, AdInfo2 adInfo, boolean bidding, UnionAdSlot slot) {
      this.source = "tt";
      this.ttFullScreenAd = ttFullScreenVideoAd;
      this.adInfo = adInfo;
      this.createTime = System.currentTimeMillis();

      this.bidding = bidding;
      this.slot = slot;
   }

   /**
    * Tagged "ks"; the interstitial is shown in render() through the ks branch.
    */
   public InteractionAdImpl(KsInterstitialAd ksInterstitialAd, AdInfo2 adInfo, boolean bidding, UnionAdSlot slot) {
      this.source = "ks";
      this.ksInterstitialAd = ksInterstitialAd;
      this.adInfo = adInfo;
      this.createTime = System.currentTimeMillis();

      this.bidding = bidding;
      this.slot = slot;
   }

   /**
    * Sets only the tag and creation time; adInfo, slot and the SDK object must come from setAdInfo
    * and the setters, otherwise render() matches no branch.
    */
   public InteractionAdImpl(String source) {
      this.source = source;
      this.gdtInterstitialAd = null;
      this.createTime = System.currentTimeMillis();
   }

   /**
    * 获取Wf参与排序的cpm
    */
   @Override
   public String getWfSort() {
      // Returns "" rather than null when there is no metadata.
      return adInfo == null ? "" : adInfo.wfSort;
   }

   @Override
   public AdInfo2 getAdInfo() {
      return adInfo;
   }

   @Override
   public String source() {
      // Unlike getSource(), this reads adInfo.source, which the show callbacks may have rewritten,
      // and returns null without metadata.
      if (adInfo != null) {
         return adInfo.source;
      }
      return null;
   }

   /**
    * 涉及到物料的销毁
    */
   @Override public void release() {
      // Destroys the express ad and nulls it so a repeated release() skips it.
      if (ttExpressAd != null) {
         ttExpressAd.destroy();
         ttExpressAd = null;
      }
      if (gdtInterstitialAd != null) {
         // The gdt ad is closed before it is destroyed.
         gdtInterstitialAd.close();
         gdtInterstitialAd.destroy();
         gdtInterstitialAd = null;
      }
      if (ttFullScreenAd != null) {
         // The full-screen ad is only dereferenced; no destroy call is made on it.
         ttFullScreenAd = null;
      }


   }

   @Override public void resume() {

   }

   /**
    * The branches are tried in order: tt express, tt full-screen, ks, gdt, ssp, and the first one
    * whose tag matches and whose ad object is non-null wins.
    */
   @Override public void render() {

      // Posting means the body runs later on the main thread, so the rendered check happens there
      // and not in the caller.
      handler.post(new Runnable() {
         @Override public void run() {
            if (!rendered) {
               if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
                  /**
                   * 设置交互事件
                   */
                  if (ttExpressAd != null) {
                     // The express ad renders asynchronously, so showing waits for
                     // onRenderSuccess, and every later event arrives through this listener.
                     ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                        @Override public void onAdClicked(View view, int type) {
                           if (interactionListener != null) {
                              interactionListener.onAdClick(view);
                           }
                           /**
                            * 上报广告点击
                            */
                           AdReporter.reportAdClick(adInfo);
                        }

                        @Override public void onAdShow(View view, int type) {

                           if (interactionListener != null) {
                              interactionListener.onAdShow(view);
                           }
                           if (adInfo != null) {
                              // Tags the metadata as "tt" before the reports below so they carry
                              // that source.
                              adInfo.source = "tt";
                           }
                           // Non-bidding ads report their show here, just before the
                           // impression.
                           if (!bidding) {
                              AdReporter.reportAdShow(adInfo);
                           }
                           /**
                            * 上报广告曝光
                            */
                           AdReporter.reportAdImpress(adInfo);
                        }


                        @Override public void onAdDismiss() {
                           if (interactionListener != null) {
                              interactionListener.onAdClose();
                           }
                           /**
                            * 上报广告关闭
                            */
                           AdReporter.reportAdClose(adInfo);
                           // 重新预加载
                           UnionAdManagerImpl.getInstance().preloadInteractionAdWf(slot);
                        }

                        @Override public void onRenderFail(View view, String msg, int code) {
                           if (interactionListener != null) {
                              interactionListener.onRenderFail(view, msg, code);
                           }
                        }

                        @Override public void onRenderSuccess(View view, float width, float height) {
                           if (interactionListener != null) {
                              interactionListener.onRenderSuccess(view, width, height);
                           }
                           /**
                            * 广告渲染成功后立即展示
                            */
                           ttExpressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());

                        }
                     });
                     // Download callbacks are attached only to ads whose interaction type is a
                     // download.
                     if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                           // Per-listener flags; the SDK may call progress and finish repeatedly,
                           // and these keep the start and install reports to one each.
                           private boolean downloadActive = false;
                           private boolean downloadFinished = false;

                           @Override public void onIdle() {
                           }

                           @Override public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                                  String appName) {

                              // Only the first progress callback reports a download start.
                              if (!downloadActive) {
                                 AdReporter.reportDownloadStart(adInfo);
                                 downloadActive = true;
                              }
                           }

                           @Override public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                                  String appName) {

                           }

                           @Override public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                                  String appName) {

                           }

                           @Override public void onDownloadFinished(long totalBytes, String fileName, String appName) {


                              // The first finish callback reports the install start; any later
                              // ones are ignored.
                              if (!downloadFinished) {
                                 AdReporter.reportInstallStart(adInfo);
                                 if (adInfo != null) {
                                    // For download ads, the install listener is registered when
                                    // the download finishes, and only if adInfo is present.
                                    TtAdLoader.addInstallListener(adInfo.downloadPkgName, adInfo);
                                 }
                                 downloadFinished = true;
                              }
                           }


                           @Override public void onInstalled(String fileName, String appName) {

                           }
                        });
                     }
                  }
                  // Starts the asynchronous render; the show happens in onRenderSuccess above.
                  ttExpressAd.render();
               } else {
                  if ("tt".equalsIgnoreCase(source) && ttFullScreenAd != null) {
                     if (ttFullScreenAd != null) {
                        // The full-screen path reports an impression on show but no separate show
                        // report, whatever the bidding flag is.
                        ttFullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                           @Override public void onAdShow() {
                              AdReporter.reportAdImpress(adInfo);
                              // Start of the exposure timer read by onAdClose.
                              showTime = System.currentTimeMillis();
                              if (interactionListener != null) {
                                 interactionListener.onAdShow(null);
                              }

                           }

                           @Override public void onAdVideoBarClick() {
                              AdReporter.reportAdClick(adInfo);
                              if (interactionListener != null) {
                                 interactionListener.onAdClick(null);
                              }
                           }

                           @Override public void onAdClose() {
                              AdReporter.reportAdClose(adInfo);
                              // Exposure is the time between show and close, e.g. a show at 1,000
                              // and a close at 16,000 report 15,000 ms.
                              AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - showTime);

                              if (interactionListener != null) {
                                 interactionListener.onAdClose();
                              }

                              // 重新预加载
                              UnionAdManagerImpl.getInstance().preloadInteractionAdWf(slot);
                           }

                           @Override public void onVideoComplete() {
                              AdReporter.reportAdComplete(adInfo);

                           }



                           @Override public void onSkippedVideo() {
                              AdReporter.reportAdSkip(adInfo);
                           }
                        });
                        // The same once-only download and install reporting as the express ad,
                        // with its own flags.
                        if (ttFullScreenAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                           ttFullScreenAd.setDownloadListener(new TTAppDownloadListener() {
                              private boolean downloadActive = false;
                              private boolean downloadFinished = false;

                              @Override public void onIdle() {
                              }

                              @Override public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                                                     String appName) {
                                 if (!downloadActive) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    downloadActive = true;
                                 }
                              }

                              @Override public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                                                     String appName) {

                              }

                              @Override public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                                                     String appName) {

                              }

                              @Override public void onDownloadFinished(long totalBytes, String fileName, String appName) {


                                 if (!downloadFinished) {
                                    AdReporter.reportInstallStart(adInfo);
                                    if (adInfo != null) {
                                       TtAdLoader.addInstallListener(adInfo.downloadPkgName, adInfo);
                                    }
                                    downloadFinished = true;
                                 }
                              }


                              @Override public void onInstalled(String fileName, String appName) {

                              }
                           });
                        }
                     }
                     // Shows immediately on the current activity with the game gift bonus scene
                     // and no custom scene string.
                     ttFullScreenAd.showFullScreenVideoAd(
                        UnionActivityUtils.getInstance().getCurrentActivity(),
                        TTAdConstant.RitScenes.GAME_GIFT_BONUS,
                        null
                     );
                     // After it is shown the reference is dropped, so getTTFullScreenVideoAd()
                     // returns null and getType() no longer reads it.
                     ttFullScreenAd = null;
                  } else if ("ks".equalsIgnoreCase(source) && ksInterstitialAd != null) {
                     if (ksInterstitialAd != null) {
                        ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                           @Override public void onAdClicked() {
                              if (interactionListener != null) {
                                 interactionListener.onAdClick(null);
                              }
                              /**
                               * 上报广告点击
                               */
                              AdReporter.reportAdClick(adInfo);
                           }

                           @Override public void onAdShow() {
                              if (interactionListener != null) {
                                 interactionListener.onAdShow(null);
                              }
                              if (adInfo != null) {
                                 // Tags the metadata as "ks" before the show and impression
                                 // reports.
                                 adInfo.source = "ks";
                              }
                              // Non-bidding ads send a show report ahead of the impression, as on
                              // the tt express path.
                              if (!bidding) {
                                 AdReporter.reportAdShow(adInfo);
                              }
                              /**
                               * 上报广告曝光
                               */
                              AdReporter.reportAdImpress(adInfo);
                           }

                           @Override public void onAdClosed() {
                              if (interactionListener != null) {
                                 interactionListener.onAdClose();
                              }
                              /**
                               * 上报广告关闭
                               */
                              AdReporter.reportAdClose(adInfo);
                              // 重新预加载
                              UnionAdManagerImpl.getInstance().preloadInteractionAdWf(slot);
                           }

                           @Override public void onPageDismiss() {

                           }

                           @Override public void onVideoPlayStart() {

                           }

                           @Override public void onVideoPlayError(int i, int i1) {

                           }

                           @Override public void onVideoPlayEnd() {

                           }

                           @Override public void onSkippedAd() {

                           }
                        });
                     }
                     // Local copies taken for the show call; the local adInfo shadows the field
                     // within this block.
                     KsInterstitialAd ad = ksInterstitialAd;
                     AdInfo2 adInfo = InteractionAdImpl.this.adInfo;
                     Activity currentActivity = UnionActivityUtils.getInstance().getCurrentActivity();
                     if (ad != null) {
                        // The show uses a new KsVideoPlayConfigImpl each time.
                        ad.showInterstitialAd(currentActivity, new KsVideoPlayConfigImpl());
                     } else {
                        AdReporter.reportAdNoShow(adInfo, "ks");
                     }
                  } else if ("gdt".equalsIgnoreCase(source) && gdtInterstitialAd != null) {
                     // Showing, listeners and reporting for gdt are left to GdtAdHelper; this
                     // class attaches no listener of its own to it.
                     GdtAdHelper.showInterstitialAdDelayed(gdtInterstitialAd, adInfo,
                                                           UnionActivityUtils.getInstance().getCurrentActivity());
                  } else if ("ssp".equalsIgnoreCase(source) && bdExpressAd != null) {
                     // The ssp express interstitial is likewise handed to BaiduSspAdHelper with
                     // the metadata and current activity.
                     BaiduSspAdHelper.showExpressInterstitial(bdExpressAd, adInfo,
                                                              UnionActivityUtils.getInstance().getCurrentActivity());
                  }
               }
               // Marked even when no branch matched, so a later render() does not retry after the
               // ad object has been set.
               rendered = true;
            }
         }
      });
   }

   @Override public UnifiedInterstitialAD getUnifiedInterstitialAD() {
      return gdtInterstitialAd;
   }

   @Override public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
      // Needed after the source-only constructor for the gdt branch of render() and the gdt check
      // in isValid() to take effect.
      gdtInterstitialAd = ad;
   }

   @Override public ExpressInterstitialAd getBdExpressInterstitialAd() {
      return bdExpressAd;
   }

   @Override public void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
      // Supplies the object the ssp branch of render() shows.
      bdExpressAd = ad;
   }

   @Override public InteractionListener getInteractionListener() {
      if (interactionListener != null) {
         return interactionListener;
      }
      return null;
   }

   @Override public void setInteractionListener(UnionInteractionAd.InteractionListener listener) {
      // Read when each SDK callback fires, not when render() runs, so a listener set after
      // render() still receives later events.
      interactionListener = listener;
   }

   @Override public TTFullScreenVideoAd getTTFullScreenVideoAd() {
      return ttFullScreenAd;
   }

   @Override public KsInterstitialAd getKsInterstitialAd() {
      return ksInterstitialAd;
   }

   @Override public void setAdInfo(AdInfo2 adInfo) {
      this.adInfo = adInfo;
   }

   @Override public String getId() {
      // Empty string, not null, when metadata is missing, as getCpm() and getTitle() also do.
      return adInfo != null ? adInfo.id : "";
   }

   @Override public String getCpm() {
      return adInfo != null ? adInfo.cpm : "";
   }

   @Override public String getSource() {
      return source;
   }

   @Override public String getTitle() {
      return adInfo != null ? adInfo.title : "";
   }

   @Override public int getType() {
      // A tt express ad takes precedence over a tt full-screen ad when both are present.
      if ("tt".equalsIgnoreCase(source)) {
         if (ttExpressAd != null) {
            return ttExpressAd.getInteractionType();
         }
      }
      if ("tt".equalsIgnoreCase(source)) {
         if (ttFullScreenAd != null) {
            return ttFullScreenAd.getInteractionType();
         }
      }
      if ("gdt".equalsIgnoreCase(source)) {
         if (gdtInterstitialAd != null) {
            // For gdt the value is the SDK's ad pattern type, not an interaction type.
            return gdtInterstitialAd.getAdPatternType();
         }
      }
      // ks, ssp, released ads and an unknown source all yield 0.
      return 0;
   }

   /**
    * The expiry window defaults to 20 * 60 * 1000 = 1,200,000 ms. A positive adInfo.validTime
    * replaces it, so 300000 makes the ad invalid 5 minutes after construction. Past the window,
    * the ad is invalid for every network. Within it, only a gdt ad is also asked for its own
    * validity, and each such call reports an "ad_isValid" event. Other networks count as valid
    * until expiry.
    */
   @Override public boolean isValid() {
      //回收时间(毫秒),未配置时默认20分钟
      long interationRecycleTime = 20 * 60 * 1000;
      if (adInfo != null) {
         if (adInfo.validTime > 0) {
            // validTime of zero or below keeps the 20-minute default.
            interationRecycleTime = adInfo.validTime;
         }
      }
      // Equality counts as expired: an age of exactly 1,200,000 ms under the default already
      // returns false.
      if (System.currentTimeMillis() - createTime >= interationRecycleTime) {
         return false;
      }
      if (gdtInterstitialAd != null) {
         // The SDK's answer is both reported and returned.
         boolean isValid = gdtInterstitialAd.isValid();
         AdInfo2 adInfo = this.adInfo;
         Map<String, String> eventMap = new HashMap<>();
         eventMap.put("source", "gdt");
         eventMap.put("isValid", String.valueOf(isValid));
         if (adInfo != null) {
            eventMap.put("unit_id", adInfo.id);
            // Concatenation turns slotId into its string form for the event map.
            eventMap.put("slot_id", adInfo.slotId + "");
         }
         ReportHandler.onEvent("ad_isValid", eventMap);
         return isValid;
      }
      return true;
   }

   @Override public String getCacheTime() {
      long duration = System.currentTimeMillis() - createTime;
      // Integer division truncates, so an age of 59,999 ms yields "59".
      return duration / 1000 + "";
   }
}
