/*
 * Wraps one loaded draw video ad behind the UnionDrawVideoAd interface. The ad is backed by one of
 * five objects, and whichever constructor ran sets the source tag to "tt", "ks", "gdt" or "adx".
 * setInteractionListener is the entry that builds or requests the ad view: it inflates and binds
 * layouts for TTDrawFeedAd and NativeUnifiedADData, wires SDK listeners for TTNativeExpressAd and
 * KsDrawAd, starts rendering for LiquidDrawVideoAd, and hands the view to the caller through
 * onRenderSuccess. The SDK callbacks it installs forward show, click and video events to the
 * stored InteractionListener and VideoListener, and report them through AdReporter, including
 * exposure time measured from playStartMillis. For style 1, a CountDownTimer kept in a static
 * field, and so shared by every instance, updates a remaining-seconds label. render() then plays
 * the adx video or animates the detail card, getDrawView returns the built view, and release() and
 * destroy() free what each source holds.
 */
package com.lannevel.union.sdk.ad;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.UnionAdManagerImpl;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each constructor fills exactly one of the five ad fields. Every getter and callback path first
 * checks source and then that field, so a tag whose field is null falls through to the default
 * result of that method.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Only the field that matches the constructor is non-null. release() nulls some of them, after
     * which the checks in getDrawView and getId fall back to their defaults.
     */
    private TTDrawFeedAd ttAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksAd;
    private NativeUnifiedADData gdtAdData;
    private LiquidDrawVideoAd adxAd;

    /**
     * Defaults to "tt", so the TTDrawFeedAd and TTNativeExpressAd constructors both leave it as
     * is. Every method compares it case-insensitively.
     */
    private String source = "tt";
    /**
     * Metadata used for reporting and by the tt, ks and gdt getters. Its videoDuration is in
     * milliseconds: getVideoDuration divides it by 1000, and the countdowns use it directly as
     * their length.
     */
    AdInfo2 adInfo;
    /**
     * Set by setInteractionListener on the TTDrawFeedAd and NativeUnifiedADData paths and returned
     * by getDrawView. The other sources hand out their own views.
     */
    private View drawView;

    /**
     * Layout variant. It comes from adSlot.getScene() for TTDrawFeedAd, is passed in for KsDrawAd
     * and NativeUnifiedADData, and stays 0 for the express and adx constructors. Values 1, 2 and 3
     * select the compact layout; 1 adds the countdown label, and 3 slides the info area in after
     * the ad shows.
     */
    int style;

    /**
     * View holders for the inflated layouts. drawHolder serves TTDrawFeedAd styles other than 1 to
     * 3, ttDrawHolder serves styles 1 to 3, and gdtHolder serves NativeUnifiedADData.
     */
    DrawVideoAdViewHolder drawHolder;
    private GDTDrawVideoAdViewHolder gdtHolder;
    TTDrawVideoAdViewHolder ttDrawHolder;
    KSDrawVideoAdViewHolder ksDrawHolder;
    UnionAdSlot adSlot;

    /**
     * Construction time. It starts the validity window in isValid and the age reported by
     * getCacheTime.
     */
    private long createMillis = 0L;

    /**
     * Kept so that render() can cancel an earlier run before starting a new one, and so that
     * release() can stop it.
     */
    private Animator detailAnimator;

    /**
     * Countdown time left, in ms. It is set to adInfo.videoDuration when style-1 playback starts
     * and cut by 1000 on every tick, so a resume can restart the timer from where it stopped.
     */
    long remainingMillis;
    /**
     * Static, so a single countdown exists across all instances. Starting a countdown in any ad
     * cancels the one already running, and release() on any instance cancels whatever timer is
     * active.
     */
    static CountDownTimer videoTimer;

    UnionDrawVideoAd.CustomItemClickListener customClickListener;

    UnionDrawVideoAd.InteractionListener interactionListener;
    UnionDrawVideoAd.VideoListener videoListener;

    /**
     * Wall-clock start of the current play stretch. Each pause reports now minus this value as
     * exposure time and then resets it to 0.
     */
    long playStartMillis = 0;

    /**
     * Only this constructor reads style from the slot's scene, and that value decides which layout
     * setInteractionListener inflates.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ttAd, AdInfo2 adInfo, UnionAdSlot adSlot) {
        this.ttAd = ttAd;
        this.adInfo = adInfo;
        this.createMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.style = adSlot.getScene();
    }

    /**
     * style stays 0 here; the express path never reads it.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo2 adInfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adInfo;
        this.createMillis = System.currentTimeMillis();
        this.adSlot = adSlot;

    }

    /**
     * style decides whether play start arms the shared countdown and whether resume restarts it.
     */
    public DrawVideoAdImpl(KsDrawAd ksAd, AdInfo2 adInfo, int style, UnionAdSlot adSlot) {
        this.source = "ks";
        this.ksAd = ksAd;
        this.adInfo = adInfo;
        this.style = style;
        this.createMillis = System.currentTimeMillis();
        this.adSlot = adSlot;

    }

    /**
     * No style is set, because the adx path leaves layout and rendering to LiquidDrawVideoAd.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd adxDrawAd, AdInfo2 adInfo, UnionAdSlot adSlot) {
        source = "adx";
        this.adxAd = adxDrawAd;
        this.adInfo = adInfo;
        this.createMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
    }


    /**
     * style drives the container, label and click-list choices in createGdtView.
     */
    public DrawVideoAdImpl(NativeUnifiedADData gdtAdData, AdInfo2 adInfo, int style, UnionAdSlot adSlot) {
        source = "gdt";
        this.gdtAdData = gdtAdData;
        this.adInfo = adInfo;
        this.style = style;
        this.adSlot = adSlot;
        this.createMillis = System.currentTimeMillis();
    }


    @Override
    public void resume() {
        // Only NativeUnifiedADData receives a resume call; the other sources ignore it.
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    @Override
    public String getId() {
        String id = "";

        // For adx the id comes from the ad object itself. For the other three tags it comes from
        // adInfo, and "" is returned when adInfo is null or no tag matches.
        if ("adx".equalsIgnoreCase(source) && adxAd != null) {
            return adxAd.getId();
        }

        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            id = adInfo.id;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            id = adInfo.id;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            id = adInfo.id;
        }

        return id;
    }

    @Override
    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * -1 marks a missing adInfo.
     */
    @Override
    public int getProType() {
        return adInfo == null ? -1 : adInfo.proType;
    }

    @Override
    public String getSource() {
        return this.source;
    }

    @Override
    public String getCpm() {
        // Returns "0" rather than null when no adInfo is held.
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public String getTitle() {
        String title = "";
        // Same lookup order as getId: the adx ad supplies its own title, the other tags read
        // adInfo, and "" is the fallback.
        if ("adx".equalsIgnoreCase(source) && adxAd != null) {
            return adxAd.getTitle();
        }

        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            title = adInfo.title;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            title = adInfo.title;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            title = adInfo.title;
        }

        return title;
    }

    @Override
    public double getVideoDuration() {
        double duration = 0;

        // adx reports its own duration. Otherwise adInfo.videoDuration in ms becomes seconds, so
        // 15500 gives 15.5, and the result is 0 when adInfo is missing.
        if ("adx".equalsIgnoreCase(source) && adxAd != null) {
            return adxAd.getDuration();
        }

        if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            duration = adInfo.videoDuration / (double) 1000;
        } else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            duration = adInfo.videoDuration / (double) 1000;
        } else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            duration = adInfo.videoDuration / (double) 1000;
        }

        return duration;
    }

    @Override
    public String getWfSort() {
        // Empty string when no adInfo is held.
        return adInfo == null ? "" : adInfo.wfSort;
    }

    @Override
    public void setCustomItemClickListener(CustomItemClickListener callback) {
        // Used by the download confirmation dialogs and by title taps on the compact tt layout and
        // the gdt layout.
        this.customClickListener = callback;
    }

    /**
     * Draw的渲染
     */
    @Override
    public void render() {
        // Only two cases act here: adx playback, and the TTDrawFeedAd layout built for styles
        // other than 1, 2 and 3. Every other source or style returns without doing anything.
        if ("adx".equalsIgnoreCase(source) && adxAd != null) {
            // startVideo is posted to the main looper, so it runs on the UI thread whichever
            // thread calls render().
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    adxAd.startVideo();
                }
            });
            return;
        }

        if ("tt".equalsIgnoreCase(source) && ttAd != null) {
            // drawHolder is created only inside setInteractionListener, so this branch expects
            // that call to have run first.
            if (style != 1 && style != 2 && style != 3) {
                // Cancelling the earlier animator lets a repeated render() restart the sequence
                // instead of stacking a second run.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Reset to the starting state: the action button is hidden and unselected, the
                // detail card is hidden and parked 1000 px to the left, and the detail text is
                // back at its resting position.
                drawHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawHolder.rl_ad_detail_card.setTranslationX(-1000f);

                drawHolder.rl_ad_detail_card.clearAnimation();
                drawHolder.ll_ad_detail.setTranslationX(0f);
                drawHolder.ll_ad_detail.clearAnimation();

                drawHolder.btn_video_ad_action.setSelected(false);

                // The animator is loaded from a resource and targets ll_ad_detail; its listener
                // drives the reveal timeline.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // new Handler() binds to the looper of the thread running
                        // onAnimationStart. Counted from the animation start, the action button
                        // appears at 3000 ms and turns selected at 5000 ms. The null checks skip
                        // both steps if release() cleared drawHolder in the meantime.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (drawHolder != null) {
                                    drawHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 3000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (drawHolder != null) {
                                    drawHolder.btn_video_ad_action.setSelected(true);
                                }
                            }
                        }, 5000);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // When the detail animation ends, the card becomes visible and slides from
                        // -1000 px to 0 over 300 ms.
                        if (drawHolder != null) {
                            drawHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                            drawHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                detailAnimator.start();
            }
        }
    }

    @Override
    public View getDrawView() {
        // The express check comes before the draw-feed check. Both carry source "tt", but each
        // constructor sets only one of ttExpressAd and ttAd.
        if ("adx".equalsIgnoreCase(source) && adxAd != null) {
            return adxAd.getView();
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("tt".equalsIgnoreCase(source) && ttAd != null) {
            return drawView;
        } else if ("ks".equalsIgnoreCase(source) && ksAd != null) {
            // Each call asks KsDrawAd for a view tied to the current activity; no view is cached
            // for ks.
            return ksAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            return drawView;
        }
        // Reached when no tag matches or when the matching ad field was released.
        return null;
    }

    @Override
    public void setInteractionListener(InteractionListener callback) {
        // 防重调用
        if (interactionListener != null) {
            // Once a listener is stored, later calls return here, so the views and SDK listeners
            // below are built at most once. A null callback stores nothing and leaves the guard
            // open.
            return;
        }

        // The SDK callbacks below consult this field rather than the callback parameter, so
        // release() setting it to null silences them.
        this.interactionListener = callback;
        if ("adx".equalsIgnoreCase(source) && adxAd != null) {
            // For adx, only onRenderSuccess reaches the caller. Show, click and render-failure
            // callbacks are received but neither forwarded nor reported here.
            adxAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onRenderSuccess(View view, float viewWidth, float viewHeight) {
                    callback.onRenderSuccess(view, viewWidth, viewHeight);
                }

                @Override
                public void onRenderFail(View view, String message, int code) {

                }
            });

            // 组装数据
            adxAd.render();
            return;
        } else if ("tt".equalsIgnoreCase(source) && ttAd != null) {
            // 组装数据
            Context context = AdUnionTool.getAdTool().getContext();
            View convertView = null;

            // Styles other than 1, 2 and 3, including the default 0, use the full layout with the
            // detail card. Styles 1 to 3 use the compact layout in the else branch.
            if (style != 1 && style != 2 && style != 3) {
                if (ttAd != null) {
                    TTDrawFeedAd ad = ttAd;
                    ad.setCanInterruptVideoPlay(true);
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);

                    // The holder is kept in a field because render() and the close handler work on
                    // the same views later.
                    drawHolder = new DrawVideoAdViewHolder(convertView);
                    drawHolder.video_layout.setVisibility(View.VISIBLE);


                    View adView = ad.getAdView();
                    ad.setCanInterruptVideoPlay(true);
                    // Prefer the icon URL loaded through Glide for both the avatar and the app
                    // icon. Without a URL, both fall back to the ad logo bitmap.
                    if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ad.getIcon().getImageUrl()).into(drawHolder.iv_head_icon);
                        Glide.with(context).load(ad.getIcon().getImageUrl()).into(drawHolder.iv_app_icon);
                    } else {
                        drawHolder.iv_head_icon.setImageBitmap(ad.getAdLogo());
                        drawHolder.iv_app_icon.setImageBitmap(ad.getAdLogo());
                    }
                    // The cover loads only when a URL exists; otherwise img_thumb keeps its layout
                    // default.
                    if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ad.getVideoCoverImage().getImageUrl()).into(drawHolder.img_thumb);
                    }

                    drawHolder.user_nick_name.setText(ad.getTitle());
                    drawHolder.tv_app_name.setText(ad.getTitle());
                    drawHolder.tv_desc.setText(ad.getDescription());
                    drawHolder.tv_app_desc.setText(ad.getDescription());

                    // Appends the ad logo after the description. The span covers characters 1 to 3
                    // of " ad", so the leading space stays text and "ad" is drawn as the image,
                    // sized 28 × 16 dp. At density 3.0, dpToPx gives 84 × 48 px.
                    Drawable d = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    d.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));
                    ImageSpan span = new ImageSpan(d);
                    SpannableString spannableString = new SpannableString(" ad");
                    spannableString.setSpan(span, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    drawHolder.tv_desc.append(spannableString);

                    // Clearing first makes the SDK video view the only child of video_layout.
                    drawHolder.video_layout.removeAllViews();
                    drawHolder.video_layout.addView(adView);
                    // getVideoDuration is in seconds and the progress bar counts milliseconds, so
                    // 15.5 s gives a max of 15500.
                    int duration = (int) (ad.getVideoDuration() * 1000);
                    drawHolder.pb_ad.setMax(duration);// 设置视频总进度

                    // Close slides the card back off-screen. The detail text slides back to 0 only
                    // if the card ended at exactly -1000 px, so a slide that stopped short leaves
                    // the text where it is.
                    drawHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (drawHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                        drawHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                    }
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            }).start();
                        }
                    });
                    // tv_video_ad_action is selected at once, while btn_video_ad_action waits for
                    // the 5000 ms step in render().
                    drawHolder.tv_video_ad_action.setSelected(true);

                    // When the SDK button text equals the view_detail string, both labels get " >"
                    // appended; any other text is shown unchanged.
                    if (context.getResources().getString(R.string.view_detail).equals(ad.getButtonText())) {
                        drawHolder.btn_video_ad_action.setText(ad.getButtonText() + " >");
                        drawHolder.tv_video_ad_action.setText(ad.getButtonText() + " >");
                    } else {
                        drawHolder.btn_video_ad_action.setText(ad.getButtonText());
                        drawHolder.tv_video_ad_action.setText(ad.getButtonText());
                    }

                    // registerViewForInteraction receives the container plus both action views in
                    // creativeViewList, and clickViewList is passed empty.
                    List<View> creativeViewList = new ArrayList<>();
                    creativeViewList.add(drawHolder.layout_container_ad);

                    ArrayList<View> clickViewList = new ArrayList<>();
                    creativeViewList.add(drawHolder.btn_video_ad_action);
                    creativeViewList.add(drawHolder.tv_video_ad_action);

                    ad.registerViewForInteraction(drawHolder.layout_container_ad,
                            creativeViewList,
                            clickViewList,
                            new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ad) {

                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ad) {
                                    // Creative clicks are reported and then forwarded with type 0;
                                    // onAdClicked above is left empty.
                                    AdReporter.reportAdClick(adInfo);

                                    if (interactionListener != null) {
                                        interactionListener.onAdClick(view, 0);
                                    }
                                }

                                @Override
                                public void onAdShow(TTNativeAd ad) {
                                    // On show, the caller is notified first, then show and
                                    // impression are reported, and then the manager is asked to
                                    // preload draw ads for the same slot.
                                    if (interactionListener != null) {
                                        interactionListener.onAdShow(null, 0);
                                    }

                                    AdReporter.reportAdShow(adInfo);
                                    AdReporter.reportAdImpress(adInfo);

                                    UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                                }
                            });

                    ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            // Start and continue both mark the beginning of a play stretch for the
                            // exposure report made on pause.
                            playStartMillis = System.currentTimeMillis();

                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Reports the stretch since the last start or continue, then zeroes
                            // it. For example, a start at 10,000 ms and a pause at 14,500 ms
                            // reports 4,500 ms.
                            AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartMillis);
                            playStartMillis = 0;


                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartMillis = System.currentTimeMillis();

                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            // Completion is reported before the caller hears of it.
                            AdReporter.reportAdComplete(adInfo);

                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }

                            // Errors are reported against adInfo.slotId with code 60009 and the
                            // detail "errorCode:extraCode", for example "-1:3".
                            AdReporter.reportAdError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }
                    });

                    // A download listener is registered only for the download interaction type.
                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            // These flags live in this listener instance, so download start and
                            // install start are each reported at most once per registration,
                            // however often the callbacks fire.
                            private boolean activeReported = false;
                            private boolean finishReported = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                // 安装开始上报
                                if (!finishReported) {
                                    AdReporter.reportInstallStart(adInfo);

                                    if (adInfo != null) {
                                        // Hands the package name and adInfo to
                                        // TtAdLoader.addInstallListener. This step is skipped when
                                        // adInfo is null, though reportInstallStart above still
                                        // runs.
                                        TtAdLoader.addInstallListener(adInfo.downloadPkgName, adInfo);
                                    }

                                    finishReported = true;
                                }

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                }
            } else {
                if (ttAd != null) {
                    TTDrawFeedAd ad = ttAd;
                    ad.setCanInterruptVideoPlay(true);

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE);

                    // Compact layout for styles 1 to 3. Style 3 starts with the info area hidden
                    // so showAdInfoDelayed can slide it in after the ad shows; styles 1 and 2 show
                    // it at once.
                    convertView = inflater.inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttDrawHolder = new TTDrawVideoAdViewHolder(convertView);
                    if (style == 3) {
                        ttDrawHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttDrawHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }

                    ttDrawHolder.video_layout.setVisibility(View.VISIBLE);

                    View adView = ad.getAdView();
                    ad.setCanInterruptVideoPlay(true);
                    if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ad.getVideoCoverImage().getImageUrl()).into(ttDrawHolder.img_thumb);
                    }

                    ttDrawHolder.ad_title.setText(ad.getTitle());
                    // The action label picks the download or landing string from the interaction
                    // type.
                    ttDrawHolder.ad_action.setText(ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Style 1 shows the countdown label only when a positive duration is known,
                    // and uses the reward description. Styles 2 and 3 hide the label and repeat
                    // the title as the description.
                    if (style == 1) {
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            ttDrawHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttDrawHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttDrawHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttDrawHolder.ad_video_time.setVisibility(View.GONE);
                        ttDrawHolder.tv_ad_desc.setText(ad.getTitle());
                    }

                    List<View> creativeViewList = new ArrayList<>();
                    creativeViewList.add(ttDrawHolder.layout_container_ad);
                    ArrayList<View> clickViewList = new ArrayList<>();

                    // With interaction type 4, the title stays out of the creative views and opens
                    // a confirmation dialog instead. With any other type, a tap on the title
                    // counts as a creative click.
                    if (ad.getInteractionType() != 4) {
                        creativeViewList.add(ttDrawHolder.layoutTitle);
                    } else {
                        ttDrawHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                BLogger.d("UAD_LOG", "gdtAdViewHolder.layoutTitle click");

                                // show dialog
                                Dialog showDownloadSureDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onDownload() {
                                        // performClick replays a tap on layoutAction, which is one
                                        // of the registered creative views, before the custom
                                        // listener is told.
                                        ttDrawHolder.layoutAction.performClick();
                                        if (customClickListener != null) {
                                            customClickListener.onDownload();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        if (customClickListener != null) {
                                            customClickListener.onCancel();
                                        }
                                    }
                                }, adInfo);

                                if (customClickListener != null) {
                                    // onTitleClick fires on every title tap, whether or not the
                                    // dialog is then shown.
                                    customClickListener.onTitleClick(ad.getInteractionType());
                                }

                                // The dialog is shown only when a current activity exists and is
                                // neither destroyed nor finishing; otherwise the tap only notifies
                                // the custom listener.
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                        && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    showDownloadSureDialog.show();
                                }
                            }
                        });
                    }

                    // layoutAction is a creative view for every interaction type.
                    creativeViewList.add(ttDrawHolder.layoutAction);

                    ad.registerViewForInteraction(ttDrawHolder.layout_container_ad,
                            creativeViewList,
                            clickViewList,
                            new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ad) {

                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ad) {
                                    AdReporter.reportAdClick(adInfo);

                                    if (interactionListener != null) {
                                        interactionListener.onAdClick(view, 0);
                                    }
                                }

                                @Override
                                public void onAdShow(TTNativeAd ad) {
                                    if (interactionListener != null) {
                                        interactionListener.onAdShow(null, 0);
                                    }

                                    AdReporter.reportAdShow(adInfo);
                                    AdReporter.reportAdImpress(adInfo);

                                    UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);

                                    // Unlike the full layout, showing here also starts the delayed
                                    // slide-in, which acts only for style 3.
                                    showAdInfoDelayed(ttDrawHolder != null ? ttDrawHolder.adInfoContainer : null);
                                }
                            });
                    ad.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            playStartMillis = System.currentTimeMillis();

                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }

                            // Style 1 with a known duration arms the shared countdown. Any running
                            // timer, from this ad or another, is cancelled, remainingMillis is
                            // reset to the full duration, and the new timer ticks once per second.
                            if (style == 1 && adInfo != null && adInfo.videoDuration > 0) {
                                if (videoTimer != null) {
                                    videoTimer.cancel();
                                    videoTimer = null;
                                }
                                remainingMillis = (long) adInfo.videoDuration;

                                videoTimer = new CountDownTimer(remainingMillis, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            // Each tick subtracts 1000 from remainingMillis and
                                            // shows whole seconds left, so 9,800 ms shows "9s". An
                                            // exception in the label update is swallowed, and the
                                            // log line still runs.
                                            remainingMillis = remainingMillis - 1000L;
                                            if (millisUntilFinished < 0) {
                                                ttDrawHolder.ad_video_time.setText("0s");
                                            } else {
                                                ttDrawHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                            }
                                        } catch (Exception e) {

                                        }
                                        BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                };

                                videoTimer.start();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Same exposure rule as the full layout: the stretch since the last
                            // start is reported, then zeroed.
                            AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartMillis);
                            playStartMillis = 0;


                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }

                            // Pause stops the countdown, and remainingMillis keeps the value it
                            // reached.
                            if (videoTimer != null) {
                                videoTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            playStartMillis = System.currentTimeMillis();

                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            AdReporter.reportAdComplete(adInfo);

                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }

                            // Same error report as the full layout: code 60009 with
                            // "errorCode:extraCode".
                            AdReporter.reportAdError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }
                    });

                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            private boolean activeReported = false;
                            private boolean finishReported = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                if (!activeReported) {
                                    AdReporter.reportDownloadStart(adInfo);
                                    activeReported = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                // 安装开始上报
                                if (!finishReported) {
                                    AdReporter.reportInstallStart(adInfo);

                                    if (adInfo != null) {
                                        TtAdLoader.addInstallListener(adInfo.downloadPkgName, adInfo);
                                    }

                                    finishReported = true;
                                }

                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }

                    // The SDK video view is attached last, after every listener is set.
                    ttDrawHolder.video_layout.removeAllViews();
                    ttDrawHolder.video_layout.addView(adView);
                }
            }

            // Both layouts end here. The inflated view is stored for getDrawView and handed to the
            // caller at once, with width and height 0.
            drawView = convertView;

            callback.onRenderSuccess(convertView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(source) && gdtAdData != null) {
            // The gdt view is built synchronously, and the stored interactionListener, just set
            // from callback, receives it.
            View view = createGdtView(gdtAdData);
            drawView = view;
            interactionListener.onRenderSuccess(drawView, 0, 0);
        } else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // Listeners are attached before ttExpressAd.render() below, so its render result and
            // later events reach them. Success and failure are forwarded with the SDK's own view,
            // size, message and code.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                @Override
                public void onAdClicked(View view, int type) {
                    // Express clicks and shows forward the SDK's view and type, where the
                    // draw-feed paths pass null or the view with type 0.
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }

                    AdReporter.reportAdClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }

                    AdReporter.reportAdShow(adInfo);
                    AdReporter.reportAdImpress(adInfo);

                    UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });

            // Same timing and reporting rules as the draw-feed video listeners; onClickRetry is
            // ignored.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {

                @Override
                public void onVideoAdStartPlay() {
                    playStartMillis = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoError(int errCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errCode, extraCode);
                    }

                    AdReporter.reportAdError(adInfo.slotId, "tt", 60009, errCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdContinuePlay() {
                    playStartMillis = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }
                }

                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartMillis);
                    playStartMillis = 0;


                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }

                }

                @Override
                public void onVideoAdComplete() {
                    AdReporter.reportAdComplete(adInfo);

                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });

            // Same once-only download and install reporting as the draw-feed paths.
            if (ttExpressAd.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                    private boolean activeReported = false;
                    private boolean finishReported = false;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (!activeReported) {
                            AdReporter.reportDownloadStart(adInfo);
                            activeReported = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        // 安装开始上报
                        if (!finishReported) {
                            AdReporter.reportInstallStart(adInfo);

                            if (adInfo != null) {
                                TtAdLoader.addInstallListener(adInfo.downloadPkgName, adInfo);
                            }

                            finishReported = true;
                        }

                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {

                    }
                });
            }
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(source) && ksAd != null) {
            // KsDrawAd counts as rendered at once. The width is the screen width in dp and the
            // height comes from UIUtils.getHeight, both for the current activity. With a null
            // callback this step is skipped, but the interaction listener below is still set.
            if (callback != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                // This local hides the drawView field, which stays unset for ks; getDrawView asks
                // KsDrawAd again instead.
                View drawView = ksAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
                callback.onRenderSuccess(drawView, width, height);
            }
            ksAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }

                    // Show reporting and slot preloading match the other sources. Clicks below
                    // forward a null view with type 0.
                    AdReporter.reportAdShow(adInfo);
                    AdReporter.reportAdImpress(adInfo);

                    UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }

                    AdReporter.reportAdClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    playStartMillis = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    BLogger.d("UAD_LOG", "onVideoPlayStart");

                    // Same countdown setup as the tt compact path, but the label is updated
                    // through ksDrawHolder.
                    if (style == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        remainingMillis = (long) adInfo.videoDuration;

                        videoTimer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000L;
                                    if (millisUntilFinished < 0) {
                                        ksDrawHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksDrawHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };

                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoPlayPause() {
                    BLogger.d("UAD_LOG", "onVideoPlayPause");

                    // Pause reports exposure and cancels the countdown, leaving remainingMillis
                    // where the ticks left it.
                    AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartMillis);
                    playStartMillis = 0;

                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }

                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    playStartMillis = System.currentTimeMillis();

                    BLogger.d("UAD_LOG", "onVideoPlayResume");

                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }

                    // For style 1, resume restarts the countdown from remainingMillis rather than
                    // the full duration. For example, a 15,000 ms ad paused after five ticks
                    // resumes with 10,000 ms left.
                    if (style == 1 && adInfo != null && remainingMillis > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }

                        videoTimer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000L;
                                    if (millisUntilFinished < 0) {
                                        ksDrawHolder.ad_video_time.setText("0s");
                                    } else {
                                        ksDrawHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };

                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    AdReporter.reportAdComplete(adInfo);

                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    // KsDrawAd's error callback carries no codes, so 403 is passed for both and
                    // reported as "403:403".
                    if (videoListener != null) {
                        videoListener.onVideoError(403, 403);
                    }

                    AdReporter.reportAdError(adInfo.slotId, "ks", 60009, "403:403");
                }
            });
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 场景3下，延迟3秒后将广告信息区域从底部滑入
     */
    private void showAdInfoDelayed(final RelativeLayout container) {
        // A null container, passed when no holder exists, ends the call. Any style other than 3
        // leaves the container as it is.
        if (container == null) {
            return;
        }
        try {
            if (style == 3) {
                // Timeline: 3000 ms after the call the animation is prepared. At 3500 ms in total,
                // the container becomes visible and slides up from one own height below its place,
                // taking 400 ms. Exceptions during scheduling are swallowed.
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (container != null) {
                            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 0.0f);
                            // 动画时长
                            animation.setDuration(400L);
                            container.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    container.setVisibility(View.VISIBLE);
                                    container.startAnimation(animation);
                                }
                            }, 500);
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the gdt layout. style decides whether the info container or the detail card shows;
     * bindAdToView then registers the click lists, pattern type 2 binds the video with a media
     * listener, and the event listener drives reports and action-label text. Returns null only for
     * null data.
     */
    private View createGdtView(NativeUnifiedADData adData) {
        if (adData == null) {
            return null;
        }

        View convertView = null;
        Context context = AdUnionTool.getAdTool().getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        convertView = inflater.inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtHolder = new GDTDrawVideoAdViewHolder(convertView);

        // Everything from styling to bindAdToView sits in one try block. An exception anywhere
        // skips the rest, including the binding, without any report.
        try {

            // Style 3 starts hidden for the delayed slide-in, and style 1 forces the container
            // visible. Style 0 hides it again below and shows the detail card instead; for style 2
            // the layout default stands.
            if (style == 3) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
            }

            if (style == 1) {
                gdtHolder.adInfoContainer.setVisibility(View.VISIBLE);

                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtHolder.ad_video_time.setVisibility(View.GONE);
                gdtHolder.tv_ad_desc.setText(adData.getTitle());
            }

            List<View> titleClickList = new ArrayList<>();
            List<View> clickableViews = new ArrayList<>();

            if (style == 0) {
                gdtHolder.adInfoContainer.setVisibility(View.GONE);
                gdtHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);

                // The app name comes from the ad's MIIT info, with adInfo.appName as the fallback
                // when that is missing or empty.
                String appName = "";
                if (adData.getAppMiitInfo() != null) {
                    appName = adData.getAppMiitInfo().getAppName();
                }


                if (TextUtils.isEmpty(appName)) {
                    if (adInfo != null) {
                        appName = adInfo.appName;
                    }
                }

                gdtHolder.tv_app_name.setText(appName);

                gdtHolder.tv_app_desc.setText(adData.getTitle());
                gdtHolder.tv_video_ad_action.setText(adData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // In style 0, the app icon goes into the list passed as bindAdToView's last
                // argument and the action label into clickableViews.
                titleClickList.add(gdtHolder.iv_app_icon);
                clickableViews.add(gdtHolder.tv_video_ad_action);

                Glide.with(context).load(adData.getIconUrl()).into(gdtHolder.iv_app_icon);

                // Closing hides the card outright, with no slide as in the draw-feed layout.
                gdtHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtHolder.ad_title.setText(adData.getTitle());
                gdtHolder.ad_action.setText(adData.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);

                // Writes the ad's icon URL into adInfo, which the download dialog below also
                // receives.
                adInfo.iconUrl = adData.getIconUrl();

                // Non-app ads add the title to the last-argument list. App ads instead open the
                // confirmation dialog, as on the tt compact path.
                if (!adData.isAppAd()) {
                    titleClickList.add(gdtHolder.layoutTitle);
                } else {
                    gdtHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // show dialog
                            Dialog showDownloadSureDialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onDownload() {
                                    gdtHolder.layoutAction.performClick();
                                    if (customClickListener != null) {
                                        customClickListener.onDownload();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (customClickListener != null) {
                                        customClickListener.onCancel();
                                    }
                                }
                            }, adInfo);

                            if (customClickListener != null) {
                                // Passes the ad pattern type here, where the tt path passes its
                                // interaction type.
                                customClickListener.onTitleClick(adData.getAdPatternType());
                            }

                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                showDownloadSureDialog.show();
                            }
                        }
                    });
                }

                clickableViews.add(gdtHolder.layoutAction);
            }

            // The third argument is null; clickableViews and titleClickList fill the last two.
            adData.bindAdToView(context, gdtHolder.layout_container_ad, null, clickableViews, titleClickList);
        } catch (Exception e) {
        }


        // Only pattern type 2 gets a media view bound; other types get no video listener and so no
        // countdown.
        if (adData.getAdPatternType() == 2) {
            VideoOption.Builder builder = new VideoOption.Builder();
            // Sound is on in the feed and muted on the detail page, with no SDK progress bar;
            // autoplay policy 1 is passed as is.
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            adData.bindMediaView(gdtHolder.video_layout, builder.build(), new NativeADMediaListener() {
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
                    // Loading is forwarded to the caller; the SDK duration argument is not used,
                    // and the countdown reads adInfo.videoDuration instead.
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    playStartMillis = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }

                    // Countdown arming matches the other sources, updating the label through
                    // gdtHolder.
                    if (style == 1 && adInfo != null && adInfo.videoDuration > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        remainingMillis = (long) adInfo.videoDuration;

                        BLogger.d("UAD_LOG", "onVideoStart");

                        videoTimer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000L;
                                    if (millisUntilFinished < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };

                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Pause reports exposure, zeroes the start time and cancels the countdown.
                    AdReporter.reportAdExposure(adInfo, System.currentTimeMillis() - playStartMillis);
                    playStartMillis = 0;


                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }

                    BLogger.d("UAD_LOG", "onVideoPause");

                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartMillis = System.currentTimeMillis();

                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }

                    BLogger.d("UAD_LOG", "onVideoResume");

                    // Resume restarts the countdown whenever remainingMillis is positive, without
                    // a style check. Only the style-1 start above sets it positive.
                    if (videoTimer != null) {
                        videoTimer.cancel();
                        videoTimer = null;
                    }

                    if (remainingMillis > 0) {
                        videoTimer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000L;
                                    if (millisUntilFinished < 0) {
                                        gdtHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {

                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };

                        videoTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {

                    AdReporter.reportAdComplete(adInfo);

                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }

                    // Completion forces the label to "0s" because onFinish leaves it untouched.
                    if (gdtHolder.ad_video_time != null) {
                        gdtHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        // The error code fills both slots, and the report detail is
                        // "code:message".
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }

                    AdReporter.reportAdError(adInfo.slotId, "gdt", 60009, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                @Override
                public void onVideoClicked() {
                }

                @Override
                public void onVideoStop() {
                }
            });
        }

        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }

                AdReporter.reportAdShow(adInfo);
                AdReporter.reportAdImpress(adInfo);

                UnionAdManagerImpl.getInstance().preloadDrawAdWf(adSlot);

                // As with the tt compact layout, exposure starts the style-3 slide-in.
                showAdInfoDelayed(gdtHolder != null ? gdtHolder.adInfoContainer : null);
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }

                // Clicks forward a null view with type 0, then report.
                AdReporter.reportAdClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                // Errors after binding are passed on as render failures with a null view.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            /**
             * 广告状态发生变化 回调
             */
            @Override
            public void onADStatusChanged() {
                // Action labels follow the app status. Status 4 shows progress, so 45 gives
                // "下载45%"; 8 shows the install text, 16 the retry text, 1 the open string, 0 and
                // 32 the download string, and any other value the landing string. Non-app ads only
                // reset ad_action.
                try {
                    if (adData.isAppAd()) {
                        switch (adData.getAppStatus()) {
                            case 0:
                            case 32:
                                gdtHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 4:// 下载中
                                gdtHolder.ad_action.setText("下载" + adData.getProgress() + "%");
                                gdtHolder.tv_video_ad_action.setText("下载" + adData.getProgress() + "%");
                                break;
                            case 8: // 下载完成
                                gdtHolder.ad_action.setText("安装");
                                gdtHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtHolder.ad_action.setText("下载失败，重新下载");
                                gdtHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            case 1:
                                gdtHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            default:
                                gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    } else {
                        gdtHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception e) {
                }
            }
        });

        return convertView;
    }

    @Override
    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public boolean isValid() {
        // Default lifetime is 1,200,000 ms (20 minutes) from construction; a positive
        // adInfo.validTime replaces it.
        long valid = 1200000L;

        if (adInfo != null) {
            if (adInfo.validTime > 0) {
                valid = adInfo.validTime;
            } else {
                valid = 1200000L;
            }
        } else {
            valid = 1200000L;
        }

        // The comparison is strict. With validTime 600,000, an age of 599,999 ms is still valid
        // and an age of 600,000 ms is not.
        return System.currentTimeMillis() - createMillis < valid;
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as a string, truncated, so 65,900 ms gives "65".
        return (System.currentTimeMillis() - createMillis) / 1000L + "";
    }

    @Override
    public void release() {
        // adx is destroyed and nulled, the express ad is destroyed but still referenced, ttAd and
        // ksAd are only dropped, and gdtAdData is left for destroy().
        if (adxAd != null) {
            adxAd.destroy();
            adxAd = null;
        }

        if (ttAd != null) {
            ttAd = null;
        }

        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }

        if (ksAd != null) {
            ksAd = null;
        }

        // Holders and the view are dropped, and later null checks in the delayed handlers test
        // drawHolder.
        drawHolder = null;
        gdtHolder = null;

        drawView = null;

        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }

        // The timer is static, so this also stops a countdown started by another instance.
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }

        // Clearing the listeners stops forwarding from SDK callbacks that still fire.
        interactionListener = null;

        videoListener = null;

        customClickListener = null;
    }

    @Override
    public void destroy() {
        // Only the gdt data and the draw-feed ad are destroyed here. Once release() has nulled
        // ttAd, only gdtAdData is destroyed.
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttAd != null) {
            ttAd.destroy();
        }
    }
}
