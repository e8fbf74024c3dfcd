/*
 * Reads the screen size from the display metrics and converts between dp and px using the density.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        // Example: 1080 px at density 3 gives 360 dp, unrounded.
        return px2dip(context, getScreenWidthInPx(context));
    }

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float px2dip(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds non-negative results to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The height of the activity's visible window area, in px. */
    public static int getHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // An empty visible frame, as before the window is laid out, falls back to the full screen
        // height.
        return frame.height() > 0 ? frame.height() : getScreenHeightInPx(activity);
    }
}
