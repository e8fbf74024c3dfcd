/*
 * Turns a UnionAdSlot into a LiquidAdSlot request, sends it to the ADX manager obtained from
 * AdTool, and wraps the results as union-level draw video, feed or reward video ads. Results
 * arrive asynchronously through anonymous listeners. Each listener routes an outcome either to the
 * caller's listener or, when an AdCallback is given, to that callback so that another source can
 * be tried. Errors, empty results and placeholder payloads go to the callback first. The listener
 * hears of them only when there is no callback, or, for reward video, no callback that is still
 * unrequested. Calls share no state apart from the log tag.
 */
package com.lannevel.union.sdk.adloader;

import android.text.TextUtils;
import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo2;
import com.lannevel.union.sdk.ad.DrawVideoAdImpl;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.lannevel.union.sdk.waterfall.AdCallback;

import java.util.ArrayList;
import java.util.List;

public final class AdLoader {

  private static final String TAG = "UAD_LOG";

  /**
   * 加载视频流广告
   * @param unionAdSlot  广告配置
   * @param listener 回调
   */
  public static void loadDrawVideoAds(UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdCallback callback){
    // A null slot is reported synchronously to the listener only; the callback is not consulted,
    // so it receives nothing on this path.
    if(unionAdSlot == null) {
      if(listener!=null) {
        listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
      }
      Log.e(TAG,"请求Liquid视频流广告 unionAdSlot = null");
      return;
    }
    new StringBuilder("请求Liquid视频流广告 adCount = ").append(unionAdSlot.getAdCount());
    // Only the slot id, app info, web info and plugin flag are carried over; unlike the reward
    // path, no orientation or pricing fields are set.
    LiquidAdSlot adLoadParams = new LiquidAdSlot.Builder()
        .setSlotId(unionAdSlot.getSlotId())
        .setAppInfo(unionAdSlot.getAppInfo())
        .setWebInfo(unionAdSlot.getWebInfo())
        .setPlugin(unionAdSlot.isPlugin())
        .build();
    // Each pass sends an independent request with its own listener, so an adCount of 3 can produce
    // up to three separate onLoad or onError calls on the listener and up to three fallbacks on
    // the callback; an adCount of 0 or less sends nothing and reports nothing.
    for(int i=0; i< unionAdSlot.getAdCount(); i++) {
      AdTool.getAdTool().getAdxManager().loadDrawVideoAd(adLoadParams,new LiquidDrawVideoAd.DrawVideoAdListener() {
        @Override
        public void onError(int errorCode, String errorMsg) {
          // With a callback present, the fallback uses the fixed source pair "__sdk__tt" and "adx"
          // instead of the SDK's error, which is then only logged.
          if(callback != null) {
            callback.loadFromSource("__sdk__tt", "adx");
          }else {
            if (listener != null) {
              listener.onError(errorCode, errorMsg);
            }
          }
          Log.e(TAG,"请求Liquid视频流广告失败 " + errorCode +" : "+errorMsg );
        }

        @Override
        public void onLoad(List<LiquidDrawVideoAd> ads) {
          // A null or empty list is handled like an error; see the else branch below.
          if(ads != null && ads.size() !=0) {
            List<UnionDrawVideoAd> drawVideoAdList = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
              LiquidDrawVideoAd liquidDrawVideoAd = ads.get(i);
              // Null entries are skipped silently, so a list holding only nulls still reaches
              // onLoad as an empty list.
              if (liquidDrawVideoAd != null) {
                String payload = liquidDrawVideoAd.getPayload();
                liquidDrawVideoAd.getUuid();
                // An empty payload or "ownflow" marks a directly usable ad; any other payload is a
                // placeholder that names another source.
                if (TextUtils.isEmpty(payload) || "ownflow".equals(payload)) {
                  // The second AdInfo2 argument is left empty; only the express view size is
                  // copied from the slot.
                  AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
                  adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                  adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                  DrawVideoAdImpl adImpl = new DrawVideoAdImpl(ads.get(i),adInfo,unionAdSlot);
                  if (listener != null) {
                    // Ads are collected only when a listener will receive them; with a null
                    // listener the wrapper is built and dropped.
                    drawVideoAdList.add(adImpl);
                  }
                  new StringBuilder("请求Liquid视频流流广告成功 ").append(adImpl.toString());
                } else {
                  // The first placeholder ends processing of the whole response: ads already
                  // collected earlier in the loop are discarded, and onLoad is never called for
                  // this request.
                  if(callback != null) {
                    callback.loadFromSource(payload, liquidDrawVideoAd.getExtraInfo());
                    return;
                  }else {
                    if (listener != null) {
                      listener.onError(-1, "请求Liquid视频流广告返回占位符");
                    }
                    return;
                  }
                }
              }
            }
            // Reached only when no placeholder was met, so the list holds every non-null ad of
            // this response.
            if (listener != null) {
              listener.onLoad(drawVideoAdList);
            }
          }else {
            if(callback != null) {
              callback.loadFromSource("__sdk__tt", "adx");
            }else {
              if (listener != null) {
                listener.onError(-1, "请求Liquid视频流广告无返回数据");
              }
            }
            Log.e(TAG,"请求Liquid视频流广告无返回数据");
          }
        }
      });
    }
  }

  /**
   * 加载信息流广告
   * @param unionAdSlot  广告配置
   * @param listener 回调
   */
  public static void loadFeedAds(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdCallback callback){
    if(unionAdSlot == null) {
      if(listener!=null) {
        listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
      }
      Log.e(TAG,"请求Liquid信息流广告 unionAdSlot = null");
      return;
    }
    new StringBuilder("请求Liquid信息流广告 adCount = ").append(unionAdSlot.getAdCount());
    LiquidAdSlot adLoadParams = new LiquidAdSlot.Builder()
        .setSlotId(unionAdSlot.getSlotId())
        .setAppInfo(unionAdSlot.getAppInfo())
        .setWebInfo(unionAdSlot.getWebInfo())
        .setPlugin(unionAdSlot.isPlugin())
        .build();
    // Same per-count fan-out as the draw video loader: each pass is a separate request and may
    // produce its own listener or callback notification.
    for(int i=0;i<unionAdSlot.getAdCount();i++) {
      AdTool.getAdTool().getAdxManager().loadFeedAd(adLoadParams, new LiquidFeedAd.FeedAdListener() {
        @Override
        public void onError(int errorCode, String errorMsg) {
          if(callback != null) {
            callback.loadFromSource("__sdk__tt", "adx");
          }else {
            if (listener != null) {
              listener.onError(errorCode, errorMsg);
            }
          }
          Log.e(TAG,"请求Liquid广告失败 " + errorCode +" : "+errorMsg );
        }

        @Override
        public void onLoad(List<LiquidFeedAd> ads) {
          if(ads != null && ads.size() !=0) {
            List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
            for (int i = 0; i < ads.size(); i++) {
              LiquidFeedAd liquidFeedAd = ads.get(i);
              if (liquidFeedAd != null) {
                String payload = liquidFeedAd.getPayload();
                liquidFeedAd.getUuid();
                // Unlike the draw video path, only an empty payload counts as a usable ad;
                // "ownflow" is treated as a placeholder and sent to loadFromSource.
                if (TextUtils.isEmpty(payload)) {
                  AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
                  adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                  adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                  // Feed ads also carry the slot's template and rty_cn value in AdInfo2.
                  adInfo.template = unionAdSlot.getTemplate();
                  adInfo.rtyCn = unionAdSlot.getRty_cn();
                  FeedAdImpl adImpl = new FeedAdImpl(ads.get(i),adInfo);
                  if (listener != null) {
                    unionFeedAdList.add(adImpl);
                  }
                  new StringBuilder("请求Liquid信息流广告成功 ").append(adImpl.toString());
                } else {
                  // As with draw video, one placeholder abandons the whole batch, including ads
                  // already wrapped.
                  if(callback != null) {
                    callback.loadFromSource(payload, liquidFeedAd.getExtraInfo());
                    return;
                  }else {
                    if (listener != null) {
                      listener.onError(-1, "请求Liquid信息流广告返回占位符");
                    }
                    return;
                  }
                }
              }
            }
            if (listener != null) {
              listener.onLoad(unionFeedAdList);
            }
          }else {
            if(callback != null) {
              callback.loadFromSource("__sdk__tt", "adx");
            }else {
              if (listener != null) {
                listener.onError(-1, "请求Liquid信息流广告无返回数据");
              }
            }
            Log.e(TAG,"请求Liquid信息流广告无返回数据");
          }
        }
      });
    }
  }


  /**
   * 加载激励视频广告
   * @param unionAdSlot  广告配置
   * @param listener 回调
   */
  public static void loadRewardVideoAds(UnionAdSlot unionAdSlot, String source,final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdCallback callback, boolean ckCount){
    if(unionAdSlot == null) {
      if(listener!=null) {
        listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
      }
      Log.e(TAG,"请求Liquid激励视频广告 unionAdSlot = null");
      return;
    }
    BLogger.d(TAG,"请求Liquid激励视频广告 adCount = " + unionAdSlot.getAdCount());
    // Reward video sends a single request regardless of adCount, and it adds orientation plus the
    // slot's pricing, waterfall and timing fields below.
    LiquidAdSlot adLoadParams = new LiquidAdSlot.Builder()
        .setSlotId(unionAdSlot.getSlotId())
        .setOrientation(unionAdSlot.getOrientation())
        .setAppInfo(unionAdSlot.getAppInfo())
        .setWebInfo(unionAdSlot.getWebInfo())
        .setPlugin(unionAdSlot.isPlugin())
        .build();
    adLoadParams.setCache_time(unionAdSlot.getCache_time());
    adLoadParams.setCpm(unionAdSlot.getCpm());
    adLoadParams.setRpm(unionAdSlot.getRpm());
    // wf_sort is passed to the request as a string, so a value of 2 becomes "2", while AdInfo2
    // below keeps the slot's original value.
    adLoadParams.setWf_sort(""+unionAdSlot.getWf_sort());
    adLoadParams.setValid_time(unionAdSlot.getValid_time());
    adLoadParams.setWf_switch(unionAdSlot.getWf_switch());
    adLoadParams.setSource(source);
    adLoadParams.setIs_fs(unionAdSlot.getIs_fs());
    adLoadParams.setIs_force(unionAdSlot.isIs_force());
    adLoadParams.setUnitId(unionAdSlot.getUnitId());
    adLoadParams.setRty_cn(unionAdSlot.getRty_cn());
    adLoadParams.setStartFetchTime(unionAdSlot.getStartFetchTime());
    adLoadParams.setReq_count(unionAdSlot.getReq_count());
    AdTool.getAdTool().getAdxManager().loadRewardVideoAd(adLoadParams, new LiquidRewardVideoAd.RewardVideoAdListener() {
      @Override
      public void onError(int errorCode, String errorMsg) {
        // Falls back only to a callback whose isRequested returns false; a callback already
        // requested makes the listener receive the error, and with no listener the failure is only
        // logged.
        if (callback != null && !callback.isRequested()) {
          callback.loadAd(source);
        } else {
          if(listener!=null) {
            listener.onError(errorCode, errorMsg);
          }
        }
        Log.e(TAG,"请求Liquid激励视频广告失败 " + errorCode +" : "+errorMsg );
      }

      @Override
      public void onLoad(LiquidRewardVideoAd ad) {
        // The checks run in a fixed order: null ad, then backup list, then placeholder payload,
        // then a usable ad; the first one that matches returns.
        if(ad == null) {
          if (callback != null && !callback.isRequested()) {
            callback.loadAd(source);
          } else {
            if(listener!=null) {
              listener.onError(-1, "请求Liquid激励视频广告无返回数据");
            }
          }
          Log.e(TAG,"请求Liquid激励视频广告无返回数据");
          return;
        }
        List<String> payloadList = ad.getAdxBackupList();
        String payload = ad.getPayload();
        ad.getUuid();
        BLogger.d(TAG,"choose payload="+(payloadList == null ? 0 : payloadList.size()));

        RewardVideoAdImpl adImpl;
        // A non-empty backup list takes precedence over the payload, so even an ad with an empty
        // payload is routed to the callback here.
        if(payloadList !=null && payloadList.size() != 0) {
          if(callback != null && !callback.isRequested()) {
            AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
            adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
            adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
            adImpl = new RewardVideoAdImpl(ad,adInfo);
            // The ad is handed to the callback together with the backup list instead of to the
            // listener; right after the hand-off the callback starts that list with the extra info.
            callback.handleRewardVideo(payloadList,adImpl);
            callback.onError(ad.getExtraInfo());
            StringBuilder sb = new StringBuilder();
            sb.append("backupListener1:");
            sb.append(callback.getClass().getName());
            return;
          }else {
            if (listener != null) {
              listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
            }
            return;
          }
        }
        // Same placeholder rule as draw video: an empty or "ownflow" payload means the ad itself
        // is delivered.
        if (!TextUtils.isEmpty(payload) && !"ownflow".equals(payload)) {
          if(callback != null && !callback.isRequested()) {
            callback.loadFromSource(payload, ad.getExtraInfo());
          }else {
            if (listener != null) {
              listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
            }
          }
          BLogger.d(TAG, "请求Liquid激励视频广告返回占位符2");
          return;
        }
        // Unlike the callback hand-off above, the delivered ad carries the slot's full set of
        // pricing, waterfall and timing values.
        AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
        adInfo.cpm = unionAdSlot.getCpm();
        adInfo.rpm = unionAdSlot.getRpm();
        adInfo.adxCpm = ad.getCpm(); // the ADX ad's own price, which RewardVideoAdImpl.getCpm reads for adx
        adInfo.wfSwitch = unionAdSlot.getWf_switch();
        adInfo.wfSort = unionAdSlot.getWf_sort();
        adInfo.validTime = unionAdSlot.getValid_time();
        adInfo.source = source;
        // Elapsed time since the slot's start fetch time; for example, a start of 1000 and a
        // current time of 1350 give 350.
        adInfo.respTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
        adInfo.reqCount = unionAdSlot.getReq_count();
        adInfo.rtyCn = unionAdSlot.getRty_cn();
        adInfo.isForce = unionAdSlot.isIs_force();
        adInfo.isApp = ad.isApp();
        adImpl = new RewardVideoAdImpl(ad,adInfo);
        if(listener!=null) {
          listener.onLoad(adImpl);
          // The reward count is incremented only after delivery to a non-null listener and only
          // when ckCount is false; the same flag is also passed to loadRewardVideoAd.
          if (!ckCount) {
            UnionRewardAdCountUtils.addRewardAdCount();
          }
        }
        BLogger.d(TAG,"请求Liquid激励视频广告成功 " + adImpl.toString());
        // The callback, if any, gets onClose after a successful load, even when no listener
        // received the ad.
        if(callback!=null) {
          callback.onClose();
        }
      }
    }, ckCount);
  }

}
