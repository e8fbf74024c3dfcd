/*
 * Holds the views of this network's draw video ad layout, each looked up by id once in the
 * constructor. The video host is a plain FrameLayout, and a thumbnail image sits beside the title,
 * description, action and time texts.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * 穿山甲 draw 视频（listitem_tt_ad_draw_video）的视图
 */
public class TTDrawVideoAdViewHolder {
    public FrameLayout video_layout;
    public RelativeLayout layout_container_ad;
    public RelativeLayout adInfoContainer;
    public LinearLayout layoutTitle;
    public LinearLayout layoutAction;
    public ImageView img_thumb;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public TextView ad_action;
    public TextView ad_video_time;

    /**
     * A layout lacking an id leaves its field null; a view of another class under an id fails with
     * ClassCastException here.
     */
    public TTDrawVideoAdViewHolder(View view) {
        video_layout = view.findViewById(R.id.video_layout);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        adInfoContainer = view.findViewById(R.id.adInfoContainer);
        layoutTitle = view.findViewById(R.id.layoutTitle);
        layoutAction = view.findViewById(R.id.layoutAction);
        img_thumb = view.findViewById(R.id.img_thumb);
        ad_title = view.findViewById(R.id.ad_title);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        ad_action = view.findViewById(R.id.ad_action);
        ad_video_time = view.findViewById(R.id.ad_video_time);
    }
}
