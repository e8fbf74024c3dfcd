/*
 * Holds a reward-video bid and its backup list, both assigned directly through public fields after
 * construction, and exposes bid data with defaults when the bid is missing. showRewardVideoAd
 * hands playback to AdDispatcher keyed by the bid's uuid, while the interaction and download
 * listeners are only stored here and returned through getters.
 */
package com.lannevel.adx.sdk.impl;

import android.app.Activity;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.adx.sdk.ad.AdDispatcher;
import com.lannevel.adx.sdk.ad.AdUtils;
import com.lannevel.adx.sdk.entity.AdItem.Bid;

import java.io.Serializable;
import java.util.List;

public final class RewardVideoAdImpl implements LiquidRewardVideoAd, Serializable
{
    public Bid bid;

    public List<String> adxBackupList;

    /**
     * Set once in the constructor; getCacheTime measures the ad's age from it.
     */
    private long createTime = 0;

    public RewardVideoAdImpl()
    {
        super();
        createTime = System.currentTimeMillis();
    }

    /**
     * Whole seconds since construction, truncated by integer division: 2,999 ms gives "2".
     */
    @Override
    public final String getCacheTime()
    {
        //返回秒
        return "" + (System.currentTimeMillis() - createTime) / 1000;
    }

    /**
     * With no bid this reports true; otherwise true only for action 5.
     */
    @Override
    public final boolean isApp()
    {
        if(bid == null)
        {
            return true;
        }
        return bid.getAction() == 5;
    }

    @Override
    public final String source()
    {
        return "adx";
    }

    @Override
    public final String getCpm()
    {
        // CPM is kept as a string; "0" is returned when no bid is set.
        if(bid != null)
        {
            return bid.getCpm();
        }
        return "0";
    }

    @Override
    public final String getId()
    {
        if(bid != null && AdUtils.hasNativeAssets(bid))
        {
            return String.valueOf(bid.getAdmnative().getAdId());
        }
        return "";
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
    public final String getPayload()
    {
        if(AdUtils.isValid(bid))
        {
            return bid.getAdSystem();
        }
        return null;
    }

    @Override
    public final List<String> getAdxBackupList()
    {
        return adxBackupList;
    }

    /**
     * Unlike getPayload and getExtraInfo, either AdUtils.isValid or the presence of native assets
     * is enough to return the uuid.
     */
    @Override
    public final String getUuid()
    {
        if(AdUtils.isValid(bid) || AdUtils.hasNativeAssets(bid))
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
     * Falls back to orientation 1 when there is no bid; the uuid passed along is null when
     * getUuid's checks fail.
     */
    @Override
    public final void showRewardVideoAd(Activity activity, boolean landScape)
    {
        int orientation = bid == null ? 1 :
                bid.getOrientation();
        AdDispatcher.showRewardVideo(activity, orientation, getUuid() , landScape);
    }

    private LiquidRewardVideoAd.InteractionListener interactionListener;

    @Override
    public final void setInteractionListener(LiquidRewardVideoAd.InteractionListener interactionListener)
    {
        this.interactionListener = interactionListener;
    }

    @Override
    public final InteractionListener getInteractionListener()
    {
        return interactionListener;
    }

    private LiquidAdDownloadListener downloadListener;
    @Override
    public final void setDownloadListener(LiquidAdDownloadListener listener)
    {
        downloadListener = listener;
    }

    @Override
    public final LiquidAdDownloadListener getDownloadListener()
    {
        return downloadListener;
    }

}
