/*
 * Converts dp to px, rounding to the nearest pixel: 3 dp at density 1.5 gives 5.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;

public class PxUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
