/*
 * Adapts one ad bid to the feed-ad interface: most getters read the first native asset of the bid,
 * guarded by AdUtils.hasNativeAssets, and fall back to a fixed default (-1, 0, 2, empty string or
 * null) when it is missing. registerInteraction is the single action path: it reports the ad as
 * shown, records show and impression through LiquidAdTracker, and wires the click view to
 * AdUtils.handleClick with whatever download listener is stored at click time.
 */
package com.lannevel.adx.sdk.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.R;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.io.Serializable;

public final class FeedAdImpl implements LiquidFeedAd, Serializable
{
    /**
     * The only ad data; may be null, in which case the asset getters return their defaults.
     */
    private Bid bid;

    public FeedAdImpl(Bid bid)
    {
        this.bid = bid;
    }

    /**
     * Creative type of the first asset, or -1 when there is no bid or no native asset.
     */
    @Override
    public final int getMode()
    {
        if(bid != null && AdUtils.hasNativeAssets(bid))
        {
            return bid.getAdmnative().getAssets().get(0).getCreativeType();
        }
        return -1;
    }

    @Override
    public final int getType()
    {
        if(bid != null && AdUtils.hasNativeAssets(bid))
        {
            return bid.getAction();
        }
        return 0;
    }

    @Override
    public final String getTitle()
    {
        String str = "";
        if(bid != null && AdUtils.hasNativeAssets(bid))
        {
            str = bid.getAdmnative().getAssets().get(0).getTitle();
            // In debug mode the ad system is appended, e.g. title "Foo" from system "bar" becomes
            // "Foo(bar)".
            if(AdTool.getAdTool().isDebug())
            {
                str = str + "(" + bid.getAdSystem() + ")";
            }
        }
        return str;
    }

    @Override
    public final String getDescreption()
    {
        if(bid != null && AdUtils.hasNativeAssets(bid))
        {
            return bid.getAdmnative().getAssets().get(0).getData();
        }
        return "";
    }

    /**
     * Uses img, falling back to img2 when img is null or has an empty URL; returns "" only if
     * neither gives a URL.
     */
    @Override
    public final String getImageUrl()
    {
        if(AdUtils.hasNativeAssets(bid))
        {
            Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg();
            if(img == null || TextUtils.isEmpty(img.getUrl()))
            {
                img = bid.getAdmnative().getAssets().get(0).getImg2();
            }
            if(img != null && !TextUtils.isEmpty(img.getUrl()))
            {
                return img.getUrl();
            }
        }
        return "";
    }

    /**
     * Reads img3, not img2, because img2 is only consulted as the fallback in getImageUrl;
     * getImageUrl3 likewise reads img4.
     */
    @Override
    public final String getimageUrl2()
    {
        if(AdUtils.hasNativeAssets(bid))
        {
            Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg3();
            if(img != null && !TextUtils.isEmpty(img.getUrl()))
            {
                return img.getUrl();
            }
        }
        return "";
    }

    @Override
    public final String getImageUrl3()
    {
        if(AdUtils.hasNativeAssets(bid))
        {
            Bid.Admnative.Assets.Img img = bid.getAdmnative().getAssets().get(0).getImg4();
            if(img != null && !TextUtils.isEmpty(img.getUrl()))
            {
                return img.getUrl();
            }
        }
        return "";
    }

    @Override
    public final int getImageScaleType()
    {
        if(AdUtils.hasNativeAssets(bid))
        {
            return bid.getAdmnative().getAssets().get(0).getPicLocOpt();
        }
        // 2 is the scale type reported when no native asset exists.
        return 2;
    }

    /**
     * Needs the AdTool context to load resources and returns null without it. The logo is chosen
     * by comparing the bid's ad system to "huzhong" ignoring case; any other value gets the other
     * logo.
     */
    @Override
    public final Bitmap getLogo()
    {
        if(AdTool.getAdTool().getContext() != null)
        {
            int resId;
            if("huzhong".equalsIgnoreCase(bid.getAdSystem()))
            {
                resId = R.mipmap.ad_logo_hz;
            }
            else
            {
                resId = R.mipmap.ad_logo_jg;
            }
            return BitmapFactory.decodeResource(AdTool.getAdTool().getContext().getResources(), resId);
        }
        return null;
    }

    @Override
    public final String getPayload()
    {
        if(AdUtils.isValid(bid))
        {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public final String getUuid()
    {
        if(AdUtils.isValid(bid))
        {
            return bid.getUuid();
        }
        return null;
    }

    @Override
    public final String getExtraInfo()
    {
        if(AdUtils.isValid(bid))
        {
            return bid.getExtraInfo();
        }
        return null;
    }

    /**
     * Read inside the click listener rather than captured at registration, so a listener set after
     * registerInteraction is still used on later clicks.
     */
    private LiquidAdDownloadListener downloadListener;

    /**
     * Throws IllegalArgumentException if container or clickView is null, before any callback or
     * tracking happens. Tracking fires on every call, so registering the same ad twice records
     * show and impression twice.
     */
    @Override
    public final void registerInteraction(final ViewGroup container, final View clickView, final InteractionListener interactionListener)
    {
        if(container == null)
        {
            throw new IllegalArgumentException("container不能为null");
        }

        if(clickView == null)
        {
            throw new IllegalArgumentException("clickViews不能为null");
        }

        if(interactionListener != null)
        {
            interactionListener.onAdShow(this);
        }

        if(bid != null)
        {
            // 埋点
            LiquidAdTracker.show(bid);
            LiquidAdTracker.impress(bid);
        }

        clickView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public final void onClick(View view)
            {
                AdUtils.handleClick(clickView, bid, 0, downloadListener);

                // 回调
                if(interactionListener != null)
                {
                    interactionListener.onAdClick(clickView, FeedAdImpl.this);
                }
            }
        });
    }


    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener)
    {
        downloadListener = listener;
    }
}
