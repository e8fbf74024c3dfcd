/*
 * Adds and removes overlay text views in the current activity's content view, finding each again
 * by its tag so that a second add replaces the first. All view work is posted to the main-thread
 * handler. The click tip waits a configured delay under a token that removal cancels. The
 * countdown tip is driven by one shared CountDownTimer that removes its view when it finishes.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.ad.AdInfo2;

import java.util.List;

/**
 * 场景 3 广告展示时叠在当前 Activity 上的提示：奖励提示、点击提示（配置的来源，延时出现）与全屏广告的奖励倒计时
 */
public class ViewUtils {
    private static final String TAG_REWARD = "union_reward_tips";
    private static final String TAG_CLICK = "union_click_tips";
    private static final String TAG_COUNTDOWN = "union_countdown_tips";
    /**
     * Posting here lets callers on any thread change views, which must happen on the main thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static CountDownTimer countDownTimer;

    public static void addRewardViewTips() {
        HANDLER.post(() -> addTips(TAG_REWARD, AdTool.getAdTool().getAdxManager().getTipsContent(), Gravity.TOP));
    }

    public static void addClickViewTips(AdInfo2 adInfo) {
        List<String> sources = AdTool.getAdTool().getAdxManager().getShowTipSource();
        // Shows only for ads whose source is in the configured list; a null ad or a null list
        // shows nothing.
        if (adInfo == null || sources == null || !sources.contains(adInfo.source)) {
            return;
        }
        // The TAG_CLICK token lets removeClickViewTips cancel a tip that is still waiting; a delay
        // of 3000 shows it about three seconds later.
        HANDLER.postAtTime(() -> addTips(TAG_CLICK, AdTool.getAdTool().getAdxManager().getTipsContent(), Gravity.BOTTOM),
                TAG_CLICK, SystemClock.uptimeMillis() + AdTool.getAdTool().getAdxManager().getShowTipTime());
    }

    public static void addFullCountdownViewTips(AdInfo2 adInfo) {
        if (adInfo == null || !"1".equals(adInfo.isFs)) {
            return;
        }
        final long rewardTime = AdTool.getAdTool().getAdxManager().getFullAdRewardTime();
        HANDLER.post(() -> {
            // Starts at whole seconds, so a reward time of 15000 shows 15.
            final TextView tips = addTips(TAG_COUNTDOWN, String.valueOf(rewardTime / 1000), Gravity.TOP | Gravity.END);
            if (tips == null) {
                return;
            }
            cancelCountdown();
            countDownTimer = new CountDownTimer(rewardTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds the remaining time up: 14001 ms shows 15 and 14000 shows 14, so a
                    // partial second still counts.
                    tips.setText(String.valueOf((millisUntilFinished + 999) / 1000));
                }

                @Override
                public void onFinish() {
                    removeTips(TAG_COUNTDOWN);
                }
            };
            countDownTimer.start();
        });
    }

    public static void removeClickViewTips() {
        // Dropping the pending post first keeps a delayed click tip from appearing after removal.
        HANDLER.removeCallbacksAndMessages(TAG_CLICK);
        HANDLER.post(() -> {
            removeTips(TAG_REWARD);
            removeTips(TAG_CLICK);
        });
    }

    public static void removeFullCountdownViewTips() {
        HANDLER.post(() -> {
            cancelCountdown();
            removeTips(TAG_COUNTDOWN);
        });
    }

    private static void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private static TextView addTips(String tag, String text, int gravity) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // Returns null and adds nothing when there is no activity, it is finishing, the text is
        // empty or the content view is missing.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(text)) {
            return null;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        // Removing the old view with this tag keeps at most one tip per tag.
        removeTips(tag);
        TextView tips = new TextView(activity);
        tips.setTag(tag);
        tips.setText(text);
        tips.setTextColor(Color.WHITE);
        tips.setBackgroundColor(0xB3000000);
        int padding = PxUtils.dpToPx(activity, 8);
        tips.setPadding(padding, padding, padding, padding);
        // FrameLayout params carry the gravity that places the tip within the content view.
        content.addView(tips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        return tips;
    }

    private static void removeTips(String tag) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
        // Looks only in the current activity, so a tip left in an earlier activity is not found.
        View tips = content == null ? null : content.findViewWithTag(tag);
        if (tips != null) {
            content.removeView(tips);
        }
    }
}
