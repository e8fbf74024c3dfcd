/*
 * Holds the views of the draw video ad layout, each looked up by id once in the constructor.
 * Unlike the feed holders it has no base class. One flat set of fields covers the video view, the
 * ad container, the title and action rows, the app detail card and its texts, the close icon and
 * the video time text.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * 广点通 draw 视频（listitem_gdt_ad_draw_video）的视图：广告绑定在 layout_container_ad，视频播放在 video_layout
 */
public class GDTDrawVideoAdViewHolder {
    public MediaView video_layout;
    public NativeAdContainer layout_container_ad;
    public RelativeLayout adInfoContainer;
    public RelativeLayout rl_ad_detail_card;
    public LinearLayout layoutTitle;
    public LinearLayout layoutAction;
    public ImageView iv_app_icon;
    public ImageView iv_close;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public TextView ad_action;
    public TextView ad_video_time;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;

    /**
     * Each generic findViewById result is cast to its field's type, so a view of another class
     * under the same id throws ClassCastException here, while an absent id leaves the field null.
     */
    public GDTDrawVideoAdViewHolder(View view) {
        video_layout = view.findViewById(R.id.video_layout);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        adInfoContainer = view.findViewById(R.id.adInfoContainer);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        layoutTitle = view.findViewById(R.id.layoutTitle);
        layoutAction = view.findViewById(R.id.layoutAction);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        iv_close = view.findViewById(R.id.iv_close);
        ad_title = view.findViewById(R.id.ad_title);
        tv_ad_desc = view.findViewById(R.id.tv_ad_desc);
        ad_action = view.findViewById(R.id.ad_action);
        ad_video_time = view.findViewById(R.id.ad_video_time);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
    }
}
