/*
 * Looks up the views of the self-rendered feed ad layouts once, so binding code can reach them as
 * fields. The base constructor fills the five views that every layout shares. Each nested subclass
 * calls it first, then adds the views only its own layout has: one large image, three group
 * images, one small image, or a video view. Lookups happen only at construction.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 广点通自渲染信息流模板（listitem_gdt_ad_*）的视图：广告绑定在 mContainer 上，mAdGroup 为可点击区域
 */
public class GDTAdViewHolder {
    public TextView mTitle;
    public TextView mDescription;
    public Button mAction;
    public View mAdGroup;
    public NativeAdContainer mContainer;

    /**
     * Package-private, so outside this package a holder comes only from one of the subclasses; an
     * id missing from the inflated layout leaves its field null.
     */
    GDTAdViewHolder(View view) {
        mTitle = view.findViewById(R.id.mTitle);
        mDescription = view.findViewById(R.id.mDescription);
        mAction = view.findViewById(R.id.mAction);
        mAdGroup = view.findViewById(R.id.mAdGroup);
        mContainer = view.findViewById(R.id.mContainer);
    }

    public static class LargeAdViewHolder extends GDTAdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View view) {
            super(view);
            mLargeImage = view.findViewById(R.id.mLargeImage);
        }
    }

    public static class GroupAdViewHolder extends GDTAdViewHolder {
        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;

        public GroupAdViewHolder(View view) {
            super(view);
            mGroupImage1 = view.findViewById(R.id.mGroupImage1);
            mGroupImage2 = view.findViewById(R.id.mGroupImage2);
            mGroupImage3 = view.findViewById(R.id.mGroupImage3);
        }
    }

    public static class SmallAdViewHolder extends GDTAdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View view) {
            super(view);
            mSmallImage = view.findViewById(R.id.mSmallImage);
        }
    }

    public static class VideoAdViewHolder extends GDTAdViewHolder {
        /**
         * The video view here is a MediaView, unlike the image fields of the other subclasses.
         */
        public MediaView mVideo;

        public VideoAdViewHolder(View view) {
            super(view);
            mVideo = view.findViewById(R.id.mVideo);
        }
    }
}
