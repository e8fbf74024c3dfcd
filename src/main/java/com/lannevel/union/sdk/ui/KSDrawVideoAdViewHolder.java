/*
 * A bare holder with no constructor; callers assign its one field themselves.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * 快手 draw 视频的倒计时视图
 */
public class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
