/*
 * Wraps one loaded feed ad, from one of several ad SDKs or from the adx ad tool, behind the
 * UnionFeedAd interface. Each constructor stores a source tag, one SDK object and the creation
 * time. getView and render then branch on the tag together with whichever SDK field is non-null.
 * getView builds or fetches the display view and caches self-rendered layouts with their view
 * holders. render reads those cached holders to fill text and attach SDK listeners, so getView is
 * expected to run first. Events go to interactionListener and dislikeCallback, and release clears
 * the state.
 */
package com.lannevel.union.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.AdxActionCallback;
import com.lannevel.adx.sdk.AdxDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.ui.AdViewHolder;
import com.lannevel.union.sdk.ui.GDTAdViewHolder;
import com.lannevel.union.sdk.ui.LotteryView;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.noah.api.NativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance stands for one loaded ad. Setters such as setKsFeedAd, setSspFeedAd,
 * setTtNativeExpressAd and setGdtExpressFeedAd can fill further SDK fields, but every branch in
 * getView and render checks the source tag before the field, so a field stored under a different
 * tag is ignored.
 */
public final class FeedAdImpl implements UnionFeedAd {
    /**
     * 广告加载时间
     */
    private long createTime = 0;
    /**
     * Adx广告
     */
    private LiquidFeedAd adxFeedAd;
    /**
     * TT 标准网盟自渲染
     */
    private TTFeedAd ttFeedAd;
    /**
     * TT 标准网盟模板渲染
     */
    private TTNativeExpressAd ttExpressAd;

    /**
     * gdt self-rendered ad data. getView inflates a layout for it into gdtGroupView, render binds
     * it with bindAdToView, and release calls destroy on it before clearing it.
     */
    private NativeUnifiedADData gdtFeedData;


    /**
     * gdt template view. getView returns it unchanged and render calls render on it; it is also
     * exposed through getGdtExpressFeedAd and setGdtExpressFeedAd, and release destroys it.
     */
    private NativeExpressADView gdtExpressView;

    /**
     * ssp template response. getView returns its express view, and render attaches close, privacy,
     * dislike and interaction listeners to it before starting its render.
     */
    private ExpressResponse sspExpressAd;

    /**
     * Lower-case tag set by the constructor: "ssp", "tt", "ks", "adx", "noah" or "gdt". getView,
     * render and resume compare it case-insensitively and isValid compares it exactly; both match
     * because the constructors only assign lower-case constants.
     */
    private String source;
    /**
     * 广告资源描述
     */
    AdInfo2 adInfo;


    /**
     * view 容器
     */
    private ViewGroup groupView;

    /**
     * view 容器
     */
    private ViewGroup gdtGroupView;
    /**
     * 视图持有者
     */
    private AdViewHolder viewHolder;

    /**
     * Holder paired with gdtGroupView and created together with it in getView. Its concrete class
     * (large, group, video or small) decides in render whether a video is bound.
     */
    private GDTAdViewHolder gdtViewHolder;

    /**
     * Set at the end of every render call, whether or not a branch bound anything, so only the
     * first call to render does any work.
     */
    private boolean rendered;
    /**
     * 广告的点击View
     */
    private List<View> clickViews;

    /**
     * 不喜欢广告回调
     */
    DislikeCallback dislikeCallback;

    /**
     * Read by every SDK callback at the moment the event fires rather than captured when the
     * callback is created, so a listener set or replaced after render still receives later clicks,
     * shows and closes.
     */
    InteractionListener interactionListener;

    boolean flag;


    /**
     * For ssp native ads, a slot type of 0 makes getView return a fresh FeedNativeView and makes
     * render attach only a dislike listener; any other type or a null slot uses the inflated
     * layouts.
     */
    UnionAdSlot slot;

    /**
     * Both ssp constructors use the tag "ssp". getView and render tell the two apart by which
     * response field is non-null, checking sspFeedAd before sspExpressAd.
     */
    public FeedAdImpl(ExpressResponse response, AdInfo2 adInfo, boolean flag, UnionAdSlot slot) {
        this.source = "ssp";
        this.sspExpressAd = response;
        this.adInfo = adInfo;
        this.flag = flag;
        this.slot = slot;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * ssp native response, rendered either through FeedNativeView or through this class's own
     * layouts, depending on the slot type.
     */
    public FeedAdImpl(NativeResponse response, AdInfo2 adInfo, boolean flag, UnionAdSlot slot) {
        this.source = "ssp";
        this.sspFeedAd = response;
        this.adInfo = adInfo;
        this.flag = flag;
        this.slot = slot;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * tt self-rendered ad. No slot is taken, so slot stays null; the tt branches never read it.
     */
    public FeedAdImpl(TTFeedAd ad, AdInfo2 adInfo) {
        this.source = "tt";
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * tt template ad. getView hands back the SDK's own express view, and render wires its
     * listeners and calls render on it.
     */
    public FeedAdImpl(TTNativeExpressAd ad, AdInfo2 adInfo, boolean flag, UnionAdSlot slot) {
        this.source = "tt";
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.flag = flag;
        this.slot = slot;
    }

    /**
     * ks feed ad. Its view is created on each getView call, and its listener is attached in
     * render.
     */
    public FeedAdImpl(KsFeedAd ad, AdInfo2 adInfo, boolean flag, UnionAdSlot slot) {
        this.source = "ks";
        this.ksFeedAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.flag = flag;
        this.slot = slot;
    }

    /**
     * adx ad. The title, type, mode, image URLs and logo used by getView and render all come from
     * this object.
     */
    public FeedAdImpl(LiquidFeedAd adx, AdInfo2 adInfo) {
        this.source = "adx";
        this.adxFeedAd = adx;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * noah ad. getView asks it for a view on each call, and isValid defers to its own validity
     * check.
     */
    public FeedAdImpl(NativeAd ad, AdInfo2 adInfo, boolean flag, UnionAdSlot slot) {
        this.source = "noah";
        this.noahFeedAd = ad;
        this.adInfo = adInfo;
        this.flag = flag;
        this.slot = slot;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Builds a gdt template ad with no ad info. As a result getCpm returns "0", getTitle and
     * getWfSort return "", source() returns null, and isValid uses the 20-minute default.
     */
    public FeedAdImpl(NativeExpressADView view) {
        this.source = "gdt";
        this.gdtExpressView = view;
        this.adInfo = null;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * gdt self-rendered ad data paired with its ad info; getView picks the layout from the
     * template type and the SDK's ad pattern type.
     */
    public FeedAdImpl(NativeUnifiedADData data, AdInfo2 adInfo) {
        this.source = "gdt";
        this.gdtFeedData = data;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public final AdInfo2 getAdInfo() {
        return this.adInfo;
    }

    @Override
    public final String getCacheTime() {
        // Elapsed milliseconds are integer-divided by 1000, so the result is truncated whole
        // seconds as text. For example, 95,400 ms gives "95", and any age under 1000 ms gives "0".
        return "" + (System.currentTimeMillis() - this.createTime) / 1000L;
    }

    @Override
    public final String getCpm() {
        // Returns the cpm string from the ad info as stored, or "0" when there is no ad info, as
        // with the gdt template constructor.
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public final DislikeCallback getDislikeCallback() {
        return dislikeCallback != null ? dislikeCallback : null;
    }

    @Override
    public final NativeExpressADView getGdtExpressFeedAd() {
        return this.gdtExpressView;
    }

    @Override
    public final InteractionListener getInteractionListener() {
        return interactionListener != null ? interactionListener : null;
    }

    @Override
    public final String getSource() {
        // Returns the internal tag chosen by the constructor, unlike source() near the end of the
        // class, which returns the source field of the ad info and can differ or be null.
        return this.source;
    }

    @Override
    public final String getTitle() {
        // Only adx takes its title from the ad object itself; every other source uses the title
        // stored in the ad info, falling back to "" when there is none.
        if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
            return adxFeedAd.getTitle();
        }
        return adInfo != null ? adInfo.title : "";
    }

    @Override
    public final TTNativeExpressAd getTtNativeExpressAd() {
        return this.ttExpressAd;
    }

    @Override
    public final int getType() {
        // The meaning of the result depends on the source: the adx ad type, the tt template
        // interaction type, or the gdt ad pattern type. Any other combination, including a gdt
        // template ad, returns 0.
        if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
            return adxFeedAd.getType();
        }
        if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getInteractionType();
        }
        if ("gdt".equalsIgnoreCase(source) && gdtFeedData != null) {
            return gdtFeedData.getAdPatternType();
        }
        return 0;
    }


    /**
     * Filled by the ks constructor or by setKsFeedAd. setKsFeedAd leaves the source tag unchanged,
     * so the stored ad is only used when the tag is already "ks".
     */
    private KsFeedAd ksFeedAd;


    /**
     * Holds the view from the most recent ks getView call. render's ks callbacks read it when an
     * event fires, so it is null if getView was never called, and a later getView replaces it.
     */
    View ksView;


    /**
     * Filled by the ssp native constructor or by setSspFeedAd; it is used only while the tag is
     * "ssp".
     */
    private NativeResponse sspFeedAd;


    /**
     * Filled only by the noah constructor. getView, isValid and getNoahFeedAd read it.
     */
    private NativeAd noahFeedAd;

    @Override
    public final NativeAd getNoahFeedAd() {
        return noahFeedAd;
    }

    @Override
    public final void setKsFeedAd(KsFeedAd ksFeedAd) {
        // Setting this does not change the source tag, so an instance built for another source
        // keeps its original branches.
        this.ksFeedAd = ksFeedAd;
    }

    @Override
    public final void setSspFeedAd(NativeResponse sspFeedAd) {
        this.sspFeedAd = sspFeedAd;
    }

    @Override
    public final void setTtNativeExpressAd(TTNativeExpressAd ttNativeExpressAd) {
        this.ttExpressAd = ttNativeExpressAd;
    }

    @Override
    public final KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public final NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public final ExpressResponse getSspExpressFeedAd() {
        return sspExpressAd;
    }

    @Override
    public final View getView() {

        // adx self-rendered path. The container is inflated once and cached in groupView, so later
        // calls return the same view without loading the images again.
        if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
            //检索视图容器
            if (groupView == null) {
                if (adxFeedAd == null) {
                    return null;
                }
                // Inflation and Glide image loads use the context held by AdUnionTool's ad tool
                // rather than the current activity.
                Context context = AdUnionTool.getAdTool().getContext();
                //创建广告描述视图
                int width = 0;
                int height = 0;
                int templateType = 0;
                if (adInfo != null) {
                    // Converts dp to pixels as dp × densityDpi / 160, truncated. For example, 360
                    // dp on a 480 dpi screen gives 360 × 3 = 1080 px. A result of 0, for instance
                    // when there is no ad info, later becomes MATCH_PARENT for width and
                    // WRAP_CONTENT for height.
                    width = (int) (adInfo.expressViewWidth * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                    height = (int) (adInfo.expressViewHeight * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                    templateType = adInfo.template;
                }
                // 模板样式：101~104
                if (templateType == 101 || templateType == 102 || templateType == 103 || templateType == 104) {
                    // The layout defaults to template d, so 104 keeps it and 101 to 103 replace
                    // it. All four use the large-image holder filled with the main image URL.
                    int layout = R.layout.listitem_ad_template_d;
                    if (templateType == 101) {
                        layout = R.layout.listitem_ad_template_a;
                    } else if (templateType == 102) {
                        layout = R.layout.listitem_ad_template_b;
                    } else if (templateType == 103) {
                        layout = R.layout.listitem_ad_template_c;
                    }
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                    String imgUrl = adxFeedAd.getImageUrl();
                    Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                    // Template 104 also sizes the lottery view, passing the unconverted
                    // expressViewWidth rather than the pixel width computed above. adInfo is
                    // non-null here because templateType can only be nonzero once adInfo has been
                    // read.
                    if (templateType == 104) {
                        LotteryView lotteryView = groupView.findViewById(R.id.lottery);
                        lotteryView.setExpressViewWidth((int) (adInfo.expressViewWidth));
                    }
                } else if (adxFeedAd.getMode() == 1 || templateType == 100) {//大图
                    // Reached only when the template is not 101 to 104. Mode 1 or template 100
                    // gives the large-picture layout, and template 100 forces it whatever the mode
                    // is.
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                    String imgUrl = adxFeedAd.getImageUrl();
                    Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                } else if (adxFeedAd.getMode() == 5) {//组图
                    // Mode 5 gives the three-image layout, loading the first, second and third
                    // image URLs into the three group image views in order.
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.GroupAdViewHolder(groupView);
                    String img1 = adxFeedAd.getImageUrl();
                    String img2 = adxFeedAd.getimageUrl2();
                    String img3 = adxFeedAd.getImageUrl3();
                    Glide.with(context).load(img1).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage1);
                    Glide.with(context).load(img2).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage2);
                    Glide.with(context).load(img3).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage3);
                } else { //小图
                    // Any other mode falls back to the small-picture layout, using the main image
                    // URL.
                    groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                    groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    viewHolder = new AdViewHolder.SmallAdViewHolder(groupView);
                    String imgUrl = adxFeedAd.getImageUrl();
                    Glide.with(context).load(imgUrl).into(((AdViewHolder.SmallAdViewHolder) viewHolder).mSmallImage);
                }
                // The logo is shown only when the ad supplies a bitmap and the adx manager has
                // logos enabled; otherwise the logo view keeps the state the layout gives it.
                if (adxFeedAd.getLogo() != null && AdTool.getAdTool().getAdxManager().isLogoEnable()) {
                    viewHolder.mLogo.setImageBitmap(adxFeedAd.getLogo());
                    viewHolder.mLogo.setVisibility(View.VISIBLE);
                }
            }
            return groupView;
        } else if ("tt".equalsIgnoreCase(source) && ttFeedAd != null) {
            //检索视图容器
            if (groupView != null) {
                // tt self-rendered path. It returns the cached container when there is one, so the
                // layout is built and the images loaded only on the first call.
                return groupView;
            }
            if (ttFeedAd == null) {
                return null;
            }
            Context context = AdUnionTool.getAdTool().getContext();
            //创建广告描述视图
            int width = 0;
            int height = 0;
            int templateType = 0;
            if (adInfo != null) {
                width = (int) (adInfo.expressViewWidth * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                height = (int) (adInfo.expressViewHeight * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                templateType = adInfo.template;
            }
            // Uses the same template-to-layout mapping as adx: 101 to a, 102 to b, 103 to c, and
            // 104 to d with the lottery width set.
            if (templateType == 101 || templateType == 102 || templateType == 103 || templateType == 104) {
                int layout = R.layout.listitem_ad_template_d;
                if (templateType == 101) {
                    layout = R.layout.listitem_ad_template_a;
                } else if (templateType == 102) {
                    layout = R.layout.listitem_ad_template_b;
                } else if (templateType == 103) {
                    layout = R.layout.listitem_ad_template_c;
                }
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                // Reads the first entry of the SDK image list, so the list must be non-empty; an
                // empty list throws IndexOutOfBoundsException.
                String imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
                if (templateType == 104) {
                    LotteryView lotteryView = groupView.findViewById(R.id.lottery);
                    lotteryView.setExpressViewWidth((int) (adInfo.expressViewWidth));
                }
            } else if (ttFeedAd.getImageMode() == 3 || templateType == 100) {//大图
                // Image mode 3, or template 100, picks the large-picture layout with the first
                // image.
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                String imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
            } else if (ttFeedAd.getImageMode() == 4) {//组图
                // Image mode 4 picks the group layout and reads entries 0 to 2, so it requires at
                // least three images in the list.
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.GroupAdViewHolder(groupView);
                String img1 = ttFeedAd.getImageList().get(0).getImageUrl();
                String img2 = ttFeedAd.getImageList().get(1).getImageUrl();
                String img3 = ttFeedAd.getImageList().get(2).getImageUrl();
                Glide.with(context).load(img1).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage1);
                Glide.with(context).load(img2).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage2);
                Glide.with(context).load(img3).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage3);
            } else { //小图
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.SmallAdViewHolder(groupView);
                String imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
                Glide.with(context).load(imgUrl).into(((AdViewHolder.SmallAdViewHolder) viewHolder).mSmallImage);
            }
            // Unlike adx, the tt logo bitmap is always applied and made visible, without any
            // enable check.
            viewHolder.mLogo.setImageBitmap(ttFeedAd.getAdLogo());
            viewHolder.mLogo.setVisibility(View.VISIBLE);
            return groupView;
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {//用于模板渲染的用法
            // tt template ads return the SDK's own express view on every call; nothing is cached
            // in this class.
            return ttExpressAd.getExpressAdView();
        } else if ("gdt".equalsIgnoreCase(source) && gdtFeedData != null) {//用于视图渲染的用法
            // gdt self-rendered ads use their own container and holder fields, separate from
            // groupView and viewHolder, and these are also built only once.
            if (gdtGroupView == null) {
                if (gdtFeedData == null) {
                    return null;
                }
                Context context = AdUnionTool.getAdTool().getContext();
                //创建广告描述视图
                int width = 0;
                int height = 0;
                int templateType = 0;
                if (adInfo != null) {
                    width = (int) (adInfo.expressViewWidth * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                    height = (int) (adInfo.expressViewHeight * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                    templateType = adInfo.template;
                }
                new StringBuilder("\u5f53\u524d\u5e7f\u544a\u7c7b\u578b:").append(gdtFeedData.getAdPatternType());
                // Maps templates 101 to 104 onto the gdt-specific layouts a to d. Only template
                // 104 also sets the lottery width.
                if (templateType == 101 || templateType == 102 || templateType == 103 || templateType == 104) {
                    int layout = R.layout.listitem_gdt_ad_template_d;
                    if (templateType == 101) {
                        layout = R.layout.listitem_gdt_ad_template_a;
                    } else if (templateType == 102) {
                        layout = R.layout.listitem_gdt_ad_template_b;
                    } else if (templateType == 103) {
                        layout = R.layout.listitem_gdt_ad_template_c;
                    }
                    gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);
                    gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtGroupView);
                    String imgUrl = gdtFeedData.getImgUrl();
                    Glide.with(context).load(imgUrl).into(((GDTAdViewHolder.LargeAdViewHolder) gdtViewHolder).mLargeImage);
                    if (templateType == 104) {
                        LotteryView lotteryView = gdtGroupView.findViewById(R.id.lottery);
                        lotteryView.setExpressViewWidth((int) (adInfo.expressViewWidth));
                    }
                } else if (gdtFeedData.getAdPatternType() == 3) {//3小图
                    // Pattern type 3 gives the three-image layout, reading entries 0 to 2 of the
                    // SDK image list, so the list needs at least three URLs.
                    gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_group_pic, null);
                    gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    gdtViewHolder = new GDTAdViewHolder.GroupAdViewHolder(gdtGroupView);
                    List<String> imgList = gdtFeedData.getImgList();
                    String imgUrl1 = imgList.get(0);
                    String imgUrl2 = imgList.get(1);
                    String imgUrl3 = imgList.get(2);
                    Glide.with(context).load(imgUrl1).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage1);
                    Glide.with(context).load(imgUrl2).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage2);
                    Glide.with(context).load(imgUrl3).into(((GDTAdViewHolder.GroupAdViewHolder) gdtViewHolder).mGroupImage3);
                } else if ((gdtFeedData.getAdPatternType() == 2) && adInfo.template != 105) {//视频视图
                    gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_video, null);
                    gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    gdtViewHolder = new GDTAdViewHolder.VideoAdViewHolder(gdtGroupView);
                } else if ((gdtFeedData.getAdPatternType() == 4) || (gdtFeedData.getAdPatternType() == 1)) {//大图
                    // Pattern types 4 and 1 share the large-picture layout, loaded from the single
                    // image URL.
                    gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_large_pic, null);
                    gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtGroupView);
                    String imgUrl = gdtFeedData.getImgUrl();
                    Glide.with(context).load(imgUrl).into(((GDTAdViewHolder.LargeAdViewHolder) gdtViewHolder).mLargeImage);
                } else { //小图
                    // All remaining pattern types, including pattern 2 with template 105, use the
                    // small-picture layout.
                    gdtGroupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_small_pic, null);
                    gdtGroupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                    gdtViewHolder = new GDTAdViewHolder.SmallAdViewHolder(gdtGroupView);
                    String imgUrl = gdtFeedData.getImgUrl();
                    Glide.with(context).load(imgUrl).into(((GDTAdViewHolder.SmallAdViewHolder) gdtViewHolder).mSmallImage);
                }
            }
            return gdtGroupView;
        } else if ("gdt".equalsIgnoreCase(source) && gdtExpressView != null) {//用于模板渲染的用法
            // gdt template ads return the SDK view object itself, the same instance on every call.
            return gdtExpressView;
        } else if ("ssp".equalsIgnoreCase(source) && sspFeedAd != null) {
            // For slot type 0, a new FeedNativeView is built against the current activity on every
            // call and is not cached. The response must be an XAdNativeResponse, otherwise the
            // cast throws ClassCastException.
            if (slot != null && slot.getSlotType() == 0) {
                FeedNativeView mFeedNativeView = new FeedNativeView(UnionActivityUtils.getInstance().getCurrentActivity());

                if (mFeedNativeView.getParent() != null) {
                    ((ViewGroup) mFeedNativeView.getParent()).removeView(mFeedNativeView);
                }

                mFeedNativeView.setAdData((XAdNativeResponse) sspFeedAd);

                return mFeedNativeView;
            }

            //检索视图容器
            if (groupView != null) {
                // In the layout path, the cached container is returned once it exists, so the
                // images are loaded only once.
                return groupView;
            }
            if (sspFeedAd == null) {
                return null;
            }
            Context context = AdUnionTool.getAdTool().getContext();
            //创建广告描述视图
            int width = 0;
            int height = 0;
            int templateType = 0;
            if (adInfo != null) {
                width = (int) (adInfo.expressViewWidth * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                height = (int) (adInfo.expressViewHeight * (context.getResources().getDisplayMetrics().densityDpi / 160.0F));
                templateType = adInfo.template;
            }
            // The ssp path maps only templates 101 to 103, with 103 keeping the default c layout.
            // Template 104 falls through to the image-based choice below.
            if (templateType == 101 || templateType == 102 || templateType == 103) {
                int layout = R.layout.listitem_ad_template_c;
                if (templateType == 101) {
                    layout = R.layout.listitem_ad_template_a;
                } else if (templateType == 102) {
                    layout = R.layout.listitem_ad_template_b;
                }
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(layout, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                String imgUrl = sspFeedAd.getImageUrl();
                Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
            } else if (!TextUtils.isEmpty(sspFeedAd.getImageUrl()) || templateType == 100) {//大图
                // A non-empty main image URL, or template 100, gives the large layout. For
                // example, an empty main image with four multi-picture URLs skips this branch and
                // takes the group layout below.
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.LargeAdViewHolder(groupView);
                String imgUrl = sspFeedAd.getImageUrl();
                Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder) viewHolder).mLargeImage);
            } else if (sspFeedAd.getMultiPicUrls() != null && sspFeedAd.getMultiPicUrls().size() >= 3) {//组图
                // Only taken when at least three multi-picture URLs exist, so indexes 0 to 2 are
                // always present.
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.GroupAdViewHolder(groupView);
                String img1 = sspFeedAd.getMultiPicUrls().get(0);
                String img2 = sspFeedAd.getMultiPicUrls().get(1);
                String img3 = sspFeedAd.getMultiPicUrls().get(2);
                Glide.with(context).load(img1).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage1);
                Glide.with(context).load(img2).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage2);
                Glide.with(context).load(img3).into(((AdViewHolder.GroupAdViewHolder) viewHolder).mGroupImage3);
            } else { //小图
                // On this path the main image URL is empty, because the large branch would
                // otherwise have been taken, so the small image uses the icon URL instead.
                groupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
                groupView.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));
                viewHolder = new AdViewHolder.SmallAdViewHolder(groupView);
                String imgUrl = sspFeedAd.getIconUrl();
                Glide.with(context).load(imgUrl).into(((AdViewHolder.SmallAdViewHolder) viewHolder).mSmallImage);
            }
            // The logo comes from a URL loaded through Glide, not from a bitmap as in the adx and
            // tt paths.
            Glide.with(context).load(sspFeedAd.getBaiduLogoUrl()).into(viewHolder.mLogo);
            viewHolder.mLogo.setVisibility(View.VISIBLE);
            return groupView;
        } else if ("ssp".equalsIgnoreCase(source) && sspExpressAd != null) {
            return sspExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(source) && ksFeedAd != null) {
            // A new ks feed view is requested from the current activity on every call and stored
            // in ksView, so the ks callbacks in render report the most recent view.
            ksView = ksFeedAd.getFeedView(UnionActivityUtils.getInstance().getCurrentActivity());
            return ksView;
        } else if ("noah".equalsIgnoreCase(source) && noahFeedAd != null) {
            // The noah view is requested from the SDK with the current activity on every call and
            // is not cached here.
            return noahFeedAd.getView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        // Reached when no tag and field pair matches, for example once release has cleared the ad
        // field the branch depends on.
        return null;
    }


    @Override
    public final String getWfSort() {
        // Without ad info there is no sort value, so an empty string is returned instead of null.
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    /**
     * An ad expires after validTime ms from ad info when that value is positive. Otherwise it
     * expires after the default of 1000 × 60 × 20 = 1,200,000 ms, which is 20 minutes. Once within
     * that time, gdt, noah and ssp express defer to their SDK's own validity check. The other
     * kinds are treated as valid.
     */
    @Override
    public final boolean isValid() {
        long validTime = 1000 * 60 * 20;
        if (adInfo != null && adInfo.validTime > 0) {
            validTime = adInfo.validTime;
        }
        // The comparison is inclusive. For example, with validTime 30,000 ms, an ad exactly 30,000
        // ms old is already invalid and the SDK checks below are skipped.
        if (System.currentTimeMillis() - createTime >= validTime) {
            return false;
        }
        if ("gdt".equals(source) && gdtExpressView != null) {
            return gdtExpressView.isValid();
        }
        if ("gdt".equals(source) && gdtFeedData != null) {
            return gdtFeedData.isValid();
        }
        if ("noah".equals(source) && noahFeedAd != null) {
            return noahFeedAd.isValid();
        }
        if ("ssp".equals(source) && sspExpressAd != null) {
            return sspExpressAd.isAdAvailable();
        }
        return true;
    }


    @Override
    public final void setAdInfo(AdInfo2 adInfo) {
        // The callbacks read adInfo when events fire, so replacing it changes what later events
        // report. It also changes the validity window in isValid, while layout sizes are only
        // affected if getView has not yet built the view.
        this.adInfo = adInfo;
    }

    @Override
    public final void setClickViews(List<View> clickViews) {
        // A null or empty list is ignored, so it never replaces or clears views that were stored
        // earlier.
        if (clickViews == null || clickViews.size() == 0) return;
        // The first non-empty list is kept as the same object the caller passed in, and later
        // lists are appended into it, so the caller's first list grows. If that stored list has
        // since become empty, the next list replaces it.
        if (this.clickViews == null || this.clickViews.size() == 0) {
            this.clickViews = clickViews;
        } else {
            this.clickViews.addAll(clickViews);
        }
    }

    @Override
    public final void setDislikeCallback(DislikeCallback dislikeCallback) {
        // Only the tt template dislike callback installed in render reads this field, at the
        // moment an item is selected.
        this.dislikeCallback = dislikeCallback;
    }

    @Override
    public final void setGdtExpressFeedAd(NativeExpressADView view) {
        this.gdtExpressView = view;
    }

    @Override
    public final void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public final void release() {
        // Clears the cached views and holders, so a later getView would rebuild them. For adx,
        // clearing the ad also makes getView fall through and return null.
        if (adxFeedAd != null) {
            adxFeedAd = null;
        }
        if (groupView != null) {
            groupView = null;
        }
        if (viewHolder != null) {
            viewHolder = null;
        }
        if (ttExpressAd != null) {
            // SDK objects that offer destroy are destroyed before their fields are cleared, so the
            // SDK can release its own resources first.
            ttExpressAd.destroy();
            ttExpressAd = null;
        }
        if (gdtFeedData != null) {
            gdtFeedData.destroy();
            gdtFeedData = null;
        }
        if (gdtExpressView != null) {
            gdtExpressView.destroy();
            gdtExpressView = null;
        }
        if (gdtGroupView != null) {
            gdtGroupView = null;
        }
        if (gdtViewHolder != null) {
            gdtViewHolder = null;
        }
        if (clickViews != null) {
            clickViews = null;
        }
    }


    @Override
    public final void render() {
        // Each branch expects getView to have built its container and holder. If render runs
        // first, the holder is null, nothing is bound, and rendered still becomes true, so later
        // calls bind nothing.
        if (!rendered) {
            if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
                // The container is captured at render time, so the adx callbacks always report
                // this view to the listener.
                final ViewGroup view = groupView;
                final AdViewHolder viewHolder = this.viewHolder;
                if (viewHolder != null && adxFeedAd != null) {
                    if (viewHolder.mTitle != null) {
                        viewHolder.mTitle.setText(adxFeedAd.getDescreption());
                    }
                    if (viewHolder.mDescription != null) {
                        viewHolder.mDescription.setText(adxFeedAd.getTitle());
                    }
                    if (viewHolder.mAction != null) {
                        // Type 5 gets the download label, and the same check decides below whether
                        // a download listener is attached.
                        viewHolder.mAction.setText(adxFeedAd.getType() == 5 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    }
                    // The container is passed as both views of the registration. Click and show
                    // events are forwarded together with adInfo as read when the event fires.
                    adxFeedAd.registerInteraction(view, view, new AdxActionCallback() {
                        @Override
                        public void onAdClick() {
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(view, adInfo);
                            }
                        }

                        @Override
                        public void onAdShow() {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(view, adInfo);
                            }
                        }
                    });
                    // The download listener is attached only for type 5 ads, and all of its
                    // callbacks are empty.
                    if (adxFeedAd.getType() == 5) {
                        adxFeedAd.setDownloadListener(new AdxDownloadListener() {
                            @Override
                            public void onDownloadStart(long totalBytes, long currBytes) {

                            }

                            @Override
                            public void onDownloadPause(long totalBytes, long currBytes) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadProgressUpdate(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                }
            } else if ("tt".equalsIgnoreCase(source) && ttFeedAd != null) {
                // tt self-rendered binding: the container and holder built by getView are read
                // into locals first.
                final ViewGroup view = groupView;
                final AdViewHolder viewHolder = this.viewHolder;
                if (viewHolder != null && ttFeedAd != null) {
                    if (viewHolder.mTitle != null) {
                        viewHolder.mTitle.setText(ttFeedAd.getDescription());
                    }
                    if (viewHolder.mDescription != null) {
                        viewHolder.mDescription.setText(ttFeedAd.getTitle());
                    }
                    if (viewHolder.mAction != null) {
                        viewHolder.mAction.setText(ttFeedAd.getButtonText());
                    }
                    // The two lists are passed as the click views and the creative views, and each
                    // holds only the root container, so a tap anywhere on the card is handled by
                    // the SDK.
                    List<View> list = new ArrayList<>();
                    list.add(view);
                    List<View> list1 = new ArrayList<>();
                    list1.add(view);
                    ttFeedAd.registerViewForInteraction(view, list, list1, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd nativeAd) {
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(view, adInfo);
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd nativeAd) {

                        }

                        @Override
                        public void onAdShow(TTNativeAd nativeAd) {
                            if (interactionListener != null) {
                                // The show event reports the groupView field as it is when the
                                // event fires, while the click handler above passes the view
                                // supplied by the SDK.
                                interactionListener.onAdShow(groupView, adInfo);
                            }
                        }
                    });
                    // The download listener is attached only for ads whose interaction type is the
                    // SDK's download constant.
                    if (ttFeedAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                }
            } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
                if (ttExpressAd != null) {
                    // The dislike dialog is tied to the current activity. A selection is forwarded
                    // to dislikeCallback with the chosen value and the enforce flag.
                    ttExpressAd.setDislikeCallback(UnionActivityUtils.getInstance().getCurrentActivity(), new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onSelected(int position, String value, boolean enforce) {
                            if (dislikeCallback != null) {
                                dislikeCallback.onSelected(0, value, enforce);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }

                    });
                    ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(view, adInfo);
                            }
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(view, adInfo);
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {

                        }
                    });
                    if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                }
                // The dislike, interaction and download listeners are all set before render is
                // started, so they are already in place when it runs.
                ttExpressAd.render();
            } else if ("gdt".equalsIgnoreCase(source) && gdtFeedData != null) {//标准视图渲染方式
                // gdt self-rendered binding uses gdtGroupView and gdtViewHolder, which getView's
                // gdt branch creates.
                final ViewGroup view = gdtGroupView;
                final GDTAdViewHolder viewHolder = this.gdtViewHolder;
                if (viewHolder != null && gdtFeedData != null) {
                    if (viewHolder.mTitle != null) {
                        viewHolder.mTitle.setText(gdtFeedData.getDesc());
                    }
                    if (viewHolder.mDescription != null) {
                        viewHolder.mDescription.setText(gdtFeedData.getTitle());
                    }
                    if (viewHolder.mAction != null) {
                        // App ads get the download label, and all other ads get the landing label.
                        viewHolder.mAction.setText(gdtFeedData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    }
                    // Exposure maps to onAdShow and click maps to onAdClicked, both reporting the
                    // captured container; errors and status changes are ignored.
                    gdtFeedData.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADExposed() {
                            if (interactionListener != null) {
                                interactionListener.onAdShow(view, adInfo);
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(view, adInfo);
                            }
                        }

                        @Override
                        public void onADError(AdError adError) {

                        }

                        @Override
                        public void onADStatusChanged() {

                        }
                    });
                    // The clickable views are the action button when the layout has one, followed
                    // by the whole ad group.
                    List<View> list = new ArrayList<>();
                    if (viewHolder.mAction != null) {
                        list.add(viewHolder.mAction);
                    }
                    list.add(viewHolder.mAdGroup);
                    // 设置广告Logo
                    Context context = AdUnionTool.getAdTool().getContext();
                    // The SDK logo is placed at the bottom-right corner of the container, with
                    // right and bottom margins taken from dimension resources and truncated to
                    // whole pixels.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    lp.rightMargin = (int) (context.getResources().getDimension(R.dimen.ad_logo_margin_right));
                    lp.bottomMargin = (int) (context.getResources().getDimension(R.dimen.ad_logo_margin_bottom));
                    // Binds the ad to the holder's container in the current activity, using the
                    // logo parameters and the clickable list built above.
                    gdtFeedData.bindAdToView(UnionActivityUtils.getInstance().getCurrentActivity(), viewHolder.mContainer, lp, list);
                    // The video is bound only when getView picked the video layout; template type
                    // 1xx takes precedence over it and gives a picture holder.
                    if (gdtFeedData.getAdPatternType() == 2 && viewHolder instanceof GDTAdViewHolder.VideoAdViewHolder) { // 视频加载
                        GDTAdViewHolder.VideoAdViewHolder videoHolder = (GDTAdViewHolder.VideoAdViewHolder) viewHolder;
                        // The builder's comments describe each option. The policy value 1 is
                        // passed through to the SDK as it stands.
                        VideoOption.Builder builder = new VideoOption.Builder();
                        VideoOption option = builder
                                .setAutoPlayPolicy(1) // 自动播放策略
                                .setAutoPlayMuted(true) // 自动播放时为静音
                                .setNeedCoverImage(true) // 是否需要封面图片
                                .setNeedProgressBar(true) // 是否显示进度条
                                .setEnableDetailPage(true) // 是否开启视频点击跳转到详情页的功能
                                .setEnableUserControl(false) // 是否显示用户点击开始播放的按钮
                                .build(); // 创建 VideoOption 对象
                        gdtFeedData.bindMediaView(videoHolder.mVideo, option, new NativeADMediaListener() {
                            @Override
                            public void onVideoInit() {

                            }

                            @Override
                            public void onVideoLoading() {

                            }

                            @Override
                            public void onVideoReady() {

                            }

                            @Override
                            public void onVideoLoaded(int videoDuration) {

                            }

                            @Override
                            public void onVideoStart() {

                            }

                            @Override
                            public void onVideoPause() {

                            }

                            @Override
                            public void onVideoResume() {

                            }

                            @Override
                            public void onVideoCompleted() {

                            }

                            @Override
                            public void onVideoError(AdError adError) {

                            }

                            @Override
                            public void onVideoStop() {

                            }

                            @Override
                            public void onVideoClicked() {

                            }
                        });
                        // Playback is started only after the media view has been bound with its
                        // options and listener.
                        gdtFeedData.startVideo(); // 开始视频播放
                    }
                }
            } else if ("gdt".equalsIgnoreCase(source) && gdtExpressView != null) {//模板渲染方式
                // gdt template ads only need the SDK render call; they attach no listeners here.
                gdtExpressView.render();
            } else if ("ssp".equalsIgnoreCase(source) && sspFeedAd != null) {
                final ViewGroup view = groupView;
                final AdViewHolder viewHolder = this.viewHolder;
                // ssp binding also requires the container, so it is skipped for slot type 0
                // whenever getView never built a layout.
                if (view != null && viewHolder != null && sspFeedAd != null) {

                    // For slot type 0, FeedNativeView handles the display, so only an empty
                    // dislike listener is attached to the response.
                    if (slot != null && slot.getSlotType() == 0) {
                        ((XAdNativeResponse) sspFeedAd).setAdDislikeListener(new NativeResponse.AdDislikeListener() {

                            @Override
                            public void onDislikeClick() {

                            }

                        });
                    } else {
                        if (viewHolder.mTitle != null) {
                            viewHolder.mTitle.setText(sspFeedAd.getTitle());
                        }

                        if (viewHolder.mDescription != null) {
                            viewHolder.mDescription.setText(sspFeedAd.getDesc());
                        }

                        if (viewHolder.mAction != null) {
                            viewHolder.mAction.setText((sspFeedAd.getAdActionType() == 2) ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                        }

                        // The impression is recorded right here during render, not from a
                        // visibility callback, and it is recorded once, since render only does
                        // work on its first call.
                        sspFeedAd.recordImpression(view);
                        // The whole container forwards taps to the SDK's handleClick with the
                        // tapped view; interactionListener is not called on this path.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sspFeedAd.handleClick(v);
                            }
                        });
                    }

                }
            } else if ("ssp".equalsIgnoreCase(source) && sspExpressAd != null) {
                if (sspExpressAd != null) {
                    // Closing the ad reports onAdClosed with the current adInfo. The privacy and
                    // dislike listeners set below have empty bodies.
                    sspExpressAd.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
                        @Override
                        public void onAdClose(ExpressResponse response) {
                            if (interactionListener != null) {
                                interactionListener.onAdClosed(adInfo);
                            }
                        }
                    });
                    sspExpressAd.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                        @Override
                        public void adDownloadWindowShow() {

                        }

                        @Override
                        public void adDownloadWindowClose() {

                        }

                        @Override
                        public void onADPrivacyClick() {

                        }

                        @Override
                        public void onADPermissionShow() {

                        }

                        @Override
                        public void onADPermissionClose() {

                        }

                        @Override
                        public void onADFunctionClick() {

                        }
                    });
                    sspExpressAd.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                        @Override
                        public void onDislikeWindowShow() {

                        }

                        @Override
                        public void onDislikeItemClick(String reason) {

                        }

                        @Override
                        public void onDislikeWindowClose() {

                        }


                    });

                    sspExpressAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                        @Override
                        public void onAdExposed() {
                            if (interactionListener != null) {
                                // The express view is fetched again when the event fires, so the
                                // listener receives the SDK's current view.
                                interactionListener.onAdShow(sspExpressAd.getExpressAdView(), adInfo);
                            }
                        }

                        @Override
                        public void onAdClick() {

                            if (interactionListener != null) {
                                interactionListener.onAdClicked(sspExpressAd.getExpressAdView(), adInfo);
                            }
                        }

                        @Override
                        public void onAdRenderFail(View view, String reason, int code) {

                        }

                        @Override
                        public void onAdRenderSuccess(View view, float width, float height) {

                        }

                        @Override
                        public void onAdUnionClick() {

                        }

                    });
                }
                // As with tt template ads, all listeners are set before render is started.
                sspExpressAd.render();
            } else if ("ks".equalsIgnoreCase(source)) {
                // Both callbacks report ksView as it is when the event fires, which is null if
                // getView was never called for this ad.
                if (ksFeedAd != null) {
                    ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            if (interactionListener != null) {
                                interactionListener.onAdClicked(ksView, adInfo);
                            }
                        }

                        @Override
                        public void onAdShow() {

                            if (interactionListener != null) {
                                interactionListener.onAdShow(ksView, adInfo);
                            }
                        }

                        @Override
                        public void onDislikeClicked() {

                        }

                        @Override
                        public void onDownloadTipsDialogShow() {

                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {

                        }

                    });
                }

            }

        }

        // Marks the ad as rendered after any branch, or after none, so later calls skip all
        // binding.
        rendered = true;
    }


    @Override
    public final String source() {
        // Returns the source recorded in the ad info, or null without ad info; this is separate
        // from getSource's internal tag.
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public final void resume() {
        // Only gdt self-rendered ads act on resume; the adx and tt template branches are
        // deliberately empty.
        if ("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
            //nothing for now
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            //nothing for now
        } else if ("gdt".equalsIgnoreCase(source) && gdtFeedData != null) {
            // Resumes the gdt ad, which per the existing note resumes its video player.
            gdtFeedData.resume();//视频播放器恢复
        }
    }
}
