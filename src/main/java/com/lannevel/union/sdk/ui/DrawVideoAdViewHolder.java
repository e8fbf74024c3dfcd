/*
 * Holds the views of a draw-video feed item, each found once by id in the constructor so binding
 * code can reach them as fields. Any id missing from the inflated layout leaves its field null.
 * The public fields keep the layout's ids as their names.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * 自渲染 draw 视频（listitem_ad_draw_video）的视图：视频、作者信息、详情卡片与进度
 */
public class DrawVideoAdViewHolder {
    public FrameLayout video_layout;
    public RelativeLayout layout_container_ad;
    public RelativeLayout rl_ad_detail_card;
    public LinearLayout ll_ad_detail;
    public ImageView iv_head_icon;
    public ImageView iv_app_icon;
    public ImageView img_thumb;
    public ImageView iv_close;
    public TextView user_nick_name;
    public TextView tv_desc;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;
    /**
     * Typed as TextView, so a Button in the layout also fits, since Button extends TextView.
     */
    public TextView btn_video_ad_action;
    public ProgressBar pb_ad;

    /**
     * The given view must be the inflated item root, or an ancestor of these ids.
     */
    public DrawVideoAdViewHolder(View view) {
        video_layout = view.findViewById(R.id.video_layout);
        layout_container_ad = view.findViewById(R.id.layout_container_ad);
        rl_ad_detail_card = view.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = view.findViewById(R.id.ll_ad_detail);
        iv_head_icon = view.findViewById(R.id.iv_head_icon);
        iv_app_icon = view.findViewById(R.id.iv_app_icon);
        img_thumb = view.findViewById(R.id.img_thumb);
        iv_close = view.findViewById(R.id.iv_close);
        user_nick_name = view.findViewById(R.id.user_nick_name);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_app_name = view.findViewById(R.id.tv_app_name);
        tv_app_desc = view.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = view.findViewById(R.id.tv_video_ad_action);
        btn_video_ad_action = view.findViewById(R.id.btn_video_ad_action);
        pb_ad = view.findViewById(R.id.pb_ad);
    }
}
