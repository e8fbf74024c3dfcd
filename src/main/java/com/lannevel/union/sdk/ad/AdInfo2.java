/*
 * Records one ad as a set of public fields that loaders and reporters read and write directly.
 * create gives each record a fresh UUID and sets originSlotId equal to slotId. It then fills
 * source by matching the network ad's class name against package prefixes and copies what the
 * known SDK types expose: the TT request id and download type, the gdt title, app flag and image,
 * and the noah session id. The other factories call create and add a scene or a full-screen flag.
 * getOrCreate instead keeps one shared record per slot and unit in a static map.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTBiddingAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 单条广告的记录：广告位、单元、价格、瀑布流与上报字段。每个值只有一个字段，字段名即 AdReporter 读取的名字。
 * （ad.AdInfo 不同：那是一次请求的监听器与 AdCallback。）
 */
public class AdInfo2 {

    /** TT interaction type of an ad that downloads an app. */
    private static final int TT_INTERACTION_DOWNLOAD = 4;
    /**
     * Keyed by slotId + "_" + unitId. Slot 1001 with unit "abc" gives "1001_abc", and a null unit
     * gives "1001_null".
     */
    private static final Map<String, AdInfo2> SLOT_UNIT_INFOS = new ConcurrentHashMap<>();
    /** The source name of each network, by the package of its SDK's ad classes. */
    private static final String[][] SDK_SOURCES = {{"com.bytedance.", "tt"}, {"com.qq.e.", "gdt"},
            {"com.kwad.", "ks"}, {"com.baidu.", "ssp"}, {"com.heytap.", "op"}, {"com.noah.", "noah"},
            {"com.sigmob.", "smb"}, {"com.lannevel.adx.", "adx"}};

    /**
     * The two-argument constructor sets slotId and originSlotId to the same value. Both are
     * public, so slotId can change later while originSlotId keeps the first value.
     */
    public long slotId;
    public long originSlotId;
    public long winSlotId;
    public long biddingId;
    public String unitId;
    public String adId;
    public String id;
    public String requestId;
    public String sessionId;
    public String uuid;
    public String transUuid;
    public UnionAdSlot adSlot;

    /** 广告来源：tt、gdt、ks、ssp、op、noah、smb、adx */
    public String source;
    public String origin;
    public String ymbSource;
    public String tagId;
    public String adType;
    public int scene;
    public int type;
    public int gdtAdType;
    public int parseType;
    public int sourceType;
    public int proType;
    public int template;
    public int screenType;

    public String cpm;
    public String rpm;
    public String adxCpm;
    public String cpmCreate;
    public String sourceCreate;
    public String ecpmLevel;
    public int ecpm;
    public int bidEcpm;
    public int price;
    public double lossCpm;
    /** 竞价通知里对手的价格与来源 */
    public String reportCpm;
    public String reportSource;

    public String wfSort;
    public String wfSwitch;
    public String adOnlineStatus;
    public String cacheTime;
    public String isFs;
    public String closeFlag;
    public String preloadFlag;
    public String fullScreenFlag;
    public String adFlag;
    /** AdCacheUtils 的缓存标记：IN_CACHE_FLAG、BID_WIN_FLAG、NOT_IN_CACHE_FLAG */
    public int flag;
    public int reqCount;
    public int rtyCn;
    public int adCacheNum;
    public int watchAgainType;
    /** 有效期，毫秒；0 表示用各广告类型的默认值 */
    public int validTime;
    /** 从开始请求到返回的耗时，毫秒 */
    public long respTime;
    public long rewardTime;
    public boolean isForce;
    public boolean bidding;
    public boolean biddingWin;
    public boolean otherSlotWin;
    public boolean cached;
    public boolean lossMarked;
    public boolean mixed;
    public boolean isHighAd;

    public String appInfo;
    public String webInfo;
    public String bxInfo;
    public String title;
    public String link;
    public String img;
    public String video;
    public String iconUrl;
    public String demoUrl;
    public String adCompany;
    public String appCategoryName;
    public String appName;
    public String downloadAppName;
    public String downloadPkgName;
    /** 是否应用下载类广告 */
    public boolean isApp;
    public boolean barEnabled;
    /** 视频时长，毫秒 */
    public long videoDuration;
    public float expressViewWidth;
    public float expressViewHeight;

    /**
     * This form leaves uuid null and every id at its default, unlike the two-argument constructor.
     */
    public AdInfo2() {
    }

    public AdInfo2(long slotId, String unitId) {
        this.slotId = slotId;
        this.originSlotId = slotId;
        this.unitId = unitId;
        // The random UUID makes each record distinct, even between records of the same slot and
        // unit.
        this.uuid = UUID.randomUUID().toString();
    }

    /** A new record of the slot and unit, with what the network ad tells about itself. */
    public static AdInfo2 create(long slotId, String unitId, Object sdkAd) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        // The test uses the runtime class name, so an SDK object whose class lives outside these
        // packages gets no source, and a null ad leaves source null. No prefix here is a prefix of
        // another, so at most one matches; for example, a class com.kwad.sdk.X gives "ks".
        for (String[] sdkSource : SDK_SOURCES) {
            if (sdkAd != null && sdkAd.getClass().getName().startsWith(sdkSource[0])) {
                info.source = sdkSource[1];
            }
        }
        // The request id is read from the TT media extra map. A null map or a missing "request_id"
        // leaves requestId null, and any other value is stored through toString.
        if (sdkAd instanceof TTBiddingAd) {
            java.util.Map<String, Object> extra = ((TTBiddingAd) sdkAd).getMediaExtraInfo();
            Object requestId = extra == null ? null : extra.get("request_id");
            info.requestId = requestId == null ? null : requestId.toString();
        }
        // Only interaction type 4 sets isApp true; every other type sets it false.
        if (sdkAd instanceof TTNativeAd) {
            info.isApp = ((TTNativeAd) sdkAd).getInteractionType() == TT_INTERACTION_DOWNLOAD;
        }
        // These checks are separate ifs, so an object of several types gets every matching field.
        // For isApp, the gdt check runs after the TT check and would overwrite it.
        if (sdkAd instanceof NativeUnifiedADData) {
            NativeUnifiedADData data = (NativeUnifiedADData) sdkAd;
            info.title = data.getTitle();
            info.isApp = data.isAppAd();
            info.img = data.getImgUrl();
        }
        if (sdkAd instanceof RewardedVideoAd) {
            info.sessionId = ((RewardedVideoAd) sdkAd).getSessionId();
        }
        return info;
    }

    /** The record of a gdt express feed, made again from the rendered view. */
    public static AdInfo2 createAdInfo(AdInfo2 loaded, NativeExpressADView view) {
        return create(loaded.slotId, loaded.unitId, view);
    }

    /** The record of a gdt draw (native video) ad. */
    public static AdInfo2 createDrawAdInfo(long slotId, String unitId, NativeUnifiedADData data) {
        return create(slotId, unitId, data);
    }

    /**
     * @param scene 3 marks an ad that the tip overlays and the scene-3 reports follow
     */
    public static AdInfo2 create(long slotId, String unitId, int scene, Object sdkAd) {
        // scene is set after create, so it replaces create's default of 0.
        AdInfo2 info = create(slotId, unitId, sdkAd);
        info.scene = scene;
        return info;
    }

    /**
     * Alias of the three-argument create.
     */
    public static AdInfo2 createAdInfo(long slotId, String unitId, Object sdkAd) {
        return create(slotId, unitId, sdkAd);
    }

    public static AdInfo2 createAdInfo(long slotId, String unitId, Object sdkAd, boolean fullScreen) {
        AdInfo2 info = create(slotId, unitId, sdkAd);
        // Stored as the string "1" or "0" because isFs is a String; the other factories leave isFs
        // null.
        info.isFs = fullScreen ? "1" : "0";
        return info;
    }

    /** The one record of a slot and unit, made on first use. */
    public static AdInfo2 getOrCreate(long slotId, String unitId) {
        // computeIfAbsent builds at most one record per key, even under concurrent calls. Later
        // calls return that same shared object, so a change made by one caller is seen by all.
        // Unlike create, it sets no source and no SDK fields.
        return SLOT_UNIT_INFOS.computeIfAbsent(slotId + "_" + unitId, key -> new AdInfo2(slotId, unitId));
    }
}
