package com.lannevel.adx.sdk.ad;

import android.content.Context;

import com.g.is.ApiClient;
import com.g.is.HttpCallback2;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AppControlListener;
import com.lannevel.adx.sdk.ConfigBackListener;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.adx.sdk.base.AdConfig;
import com.lannevel.adx.sdk.base.AdUnitSlotConfig;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.config.AdManagerImpl;
import com.lannevel.adx.sdk.entity.AdItem;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.impl.DrawVideoAdImpl;
import com.lannevel.adx.sdk.impl.FeedAdImpl;
import com.lannevel.adx.sdk.impl.RewardVideoAdImpl;
import com.lannevel.adx.sdk.impl.SplashAdImpl;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The SDK's calls to the ad server (plain JSON over HTTP POST, through com.g.is.ApiClient's service
 * "adx" that AdTool.init registers): the config, the unit/slot config, ads of each type and the
 * app control. Answers reach the listeners on the main thread.
 */
public class AdLoader {
    /** Asks the server for test ads. */
    public static boolean devMode;

    /** No ad in the server's answer. */
    public static final int NO_AD = 20001;

    /**
     * The charset is stated because body.toString() is sent as UTF-8 text.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    /** The ad server's calls; paths are relative to its base URL. */
    public interface AdxService {
        @POST
        Call<ResponseBody> post(@Url String path, @Body RequestBody body);

        @Streaming
        @GET
        Call<ResponseBody> download(@Url String url);
    }

    static AdxService service() {
        // Works only after AdTool.init has registered "adx" with this interface.
        return (AdxService) ApiClient.getInstance().getService("adx");
    }

    private interface Failure {
        void onError(int code, String msg);
    }

    private interface Ads {
        void onAds(AdItem item);
    }

    /** What every request carries: the app, the device, the user and the test switch. */
    private static JSONObject request() throws JSONException {
        // A fresh object on each call, so callers can add their own keys, as requestAds and
        // loadAppControl do.
        Context context = AdTool.getAdTool().getContext();
        return new JSONObject().put("pkg", GlobalConfig.getPackName(context))
                .put("app_name", GlobalConfig.getAppName(context))
                .put("device_id", AdTool.getAdTool().getDeviceId())
                .put("oaid", GlobalConfig.getOAID())
                .put("sdk_version", AdManagerImpl.getInstance().getVersionName())
                .put("user", AdManagerImpl.getInstance().getUserInfo().toJson())
                .put("dev", devMode);
    }

    private static void post(String path, JSONObject body, HttpCallback2 callback) {
        // enqueue returns at once. The callback hears the answer later.
        service().post(path, RequestBody.create(JSON, body.toString())).enqueue(callback);
    }

    /**
     * Asks for ads of a type; the count of ads comes from the slot's config (1 without config), and
     * ckCount says whether the ad counts against the app's reward ad limit. An answer without ads
     * (and, for a reward video, without backup SDKs) is reported as NO_AD.
     */
    private static void requestAds(final String type, final LiquidAdSlot slot, AdConfig config, boolean ckCount, final Failure failure, final Ads ads) {
        try {
            // With a null config, count is 1. Otherwise the slot's configured fetch count is sent.
            JSONObject body = request().put("type", type).put("slot", slot.toJson()).put("ck_count", ckCount)
                    .put("count", config == null ? 1 : config.getAdFetchCount(slot.getSlotId()));
            post("adx/ad", body, new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    AdItem item;
                    try {
                        item = new AdItem(new JSONObject(result));
                    } catch (JSONException e) {
                        // A body that is not JSON goes through onError with code -1, so it is
                        // tracked like a network failure.
                        onError(-1, "bad answer: " + e.getMessage());
                        return;
                    }
                    // A "reward" answer with no bids but a backup list such as ["__sdk__tt"]
                    // passes. The same answer for "feed" gives NO_AD.
                    if (item.getBids().isEmpty() && (!"reward".equals(type) || item.getAdxBackupList().isEmpty())) {
                        onError(NO_AD, "no " + type + " ad for slot " + slot.getSlotId());
                        return;
                    }
                    ads.onAds(item);
                }

                @Override
                public void onError(int code, String msg) {
                    // Every failure, NO_AD and bad bodies included, is tracked with the slot id
                    // before the listener hears it.
                    LiquidAdTracker.error(slot.getSlotId(), code, msg);
                    failure.onError(code, msg);
                }
            });
        } catch (JSONException e) {
            // Failures to build the request are not tracked, only reported with code -1.
            failure.onError(-1, e.getMessage());
        }
    }

    public static void loadFeedAd(LiquidAdSlot slot, AdConfig config, final LiquidFeedAd.FeedAdListener listener) {
        requestAds("feed", slot, config, false, listener::onError, item -> {
            List<LiquidFeedAd> list = new ArrayList<>();
            for (Bid bid : item.getBids()) {
                list.add(new FeedAdImpl(bid));
            }
            listener.onLoad(list);
        });
    }

    /** waitTime: how long the splash shows, in ms. */
    public static void loadSplashAd(LiquidAdSlot slot, AdConfig config, final LiquidSplashAd.SplashAdListener listener, final long waitTime) {
        requestAds("splash", slot, config, false, listener::onError, item -> {
            // get(0) cannot fail here: for types other than "reward", requestAds passes only
            // answers with at least one bid. Any further bids are ignored.
            Bid bid = item.getBids().get(0);
            bid.setSlotWaitTime(waitTime);
            listener.onLoad(new SplashAdImpl(bid));
        });
    }

    public static void loadRewardVideoAd(LiquidAdSlot slot, AdConfig config, final LiquidRewardVideoAd.RewardVideoAdListener listener, boolean ckCount) {
        requestAds("reward", slot, config, ckCount, listener::onError, item -> {
            RewardVideoAdImpl ad = new RewardVideoAdImpl();
            ad.adxBackupList = item.getAdxBackupList();
            // When the answer holds only backup names, the ad has no bid and is never registered,
            // so AdDispatcher.take finds nothing for it.
            if (!item.getBids().isEmpty()) {
                ad.bid = item.getBids().get(0);
                // Registered before onLoad, so the player can take the ad by uuid as soon as the
                // listener shows it.
                AdDispatcher.register(ad);
            }
            listener.onLoad(ad);
        });
    }

    public static void loadDrawVideoAd(LiquidAdSlot slot, AdConfig config, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        requestAds("draw", slot, config, false, listener::onError, item -> {
            List<LiquidDrawVideoAd> list = new ArrayList<>();
            for (Bid bid : item.getBids()) {
                list.add(new DrawVideoAdImpl(bid));
            }
            listener.onLoad(list);
        });
    }

    /**
     * Fetches the config. A valid one is stored under "liquid_ad_config" ("ad_config_callback" =
     * "true") and takes effect at the next getter; the listener (may be null) hears whether it came.
     */
    public static void requestConfig(final ConfigBackListener listener) {
        try {
            post("adx/config", request(), new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    // The body is parsed once only to check it. An invalid config leaves the
                    // stored one in place and reports false.
                    boolean valid = AdConfig.instance(result) != null;
                    if (valid) {
                        SharedPreferencesHelper preferences = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
                        preferences.putString("liquid_ad_config", result);
                        preferences.putString("ad_config_callback", "true");
                        // Cleared after the new string is stored, so the next getter parses the
                        // new config, not the old one.
                        AdManagerImpl.getInstance().adConfig = null;
                    }
                    if (listener != null) {
                        listener.onConfigBack(valid);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (listener != null) {
                        listener.onConfigBack(false);
                    }
                }
            });
        } catch (JSONException e) {
            // A request that cannot be built is reported as false, like a network error.
            if (listener != null) {
                listener.onConfigBack(false);
            }
        }
    }

    /** Fetches the unit/slot config; a valid one is stored under "liquid_ad_unit_config". */
    public static void requestSlotConfig() {
        try {
            post("adx/slot_config", request(), new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    // An invalid answer or a failed request keeps the stored config, and nobody is
                    // told.
                    if (AdUnitSlotConfig.instance(result) != null) {
                        SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putString("liquid_ad_unit_config", result);
                        // Cleared after storing, so the next getter parses the new unit/slot
                        // config.
                        AdManagerImpl.getInstance().adUnitSlotConfig = null;
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            });
        } catch (JSONException e) {
            // request() puts only valid values
        }
    }

    /** Asks whether ads may show on a screen of the app; without an answer they may. */
    public static void loadAppControl(String activityName, final AppControlListener listener) {
        try {
            post("adx/app_control", request().put("activity", activityName), new HttpCallback2() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // A body without "show" means true. A body that is not JSON goes to
                        // onError, which also gives true.
                        listener.onResult(new JSONObject(result).optBoolean("show", true));
                    } catch (JSONException e) {
                        onError(-1, e.getMessage());
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Any failure lets ads show.
                    listener.onResult(true);
                }
            });
        } catch (JSONException e) {
            // A request that cannot be built also lets ads show.
            listener.onResult(true);
        }
    }
}
