/*
 * Looks up the shared views of a self-rendered feed item once, at construction. The nested
 * subclasses add the image views of the large, three-image group and small layouts. A view whose
 * id the layout lacks stays null.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * 自渲染信息流模板（listitem_ad_*）的视图
 */
public class AdViewHolder {
    public TextView mTitle;
    public TextView mDescription;
    public Button mAction;
    public ImageView mLogo;

    /**
     * Package-private, so outside the package only the subclasses can be built.
     */
    AdViewHolder(View view) {
        mTitle = view.findViewById(R.id.mTitle);
        mDescription = view.findViewById(R.id.mDescription);
        mAction = view.findViewById(R.id.mAction);
        mLogo = view.findViewById(R.id.mLogo);
    }

    public static class LargeAdViewHolder extends AdViewHolder {
        public ImageView mLargeImage;

        public LargeAdViewHolder(View view) {
            super(view);
            mLargeImage = view.findViewById(R.id.mLargeImage);
        }
    }

    /**
     * Three image slots for a group ad; all three are looked up whether or not the ad has three
     * images.
     */
    public static class GroupAdViewHolder extends AdViewHolder {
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

    public static class SmallAdViewHolder extends AdViewHolder {
        public ImageView mSmallImage;

        public SmallAdViewHolder(View view) {
            super(view);
            mSmallImage = view.findViewById(R.id.mSmallImage);
        }
    }
}
