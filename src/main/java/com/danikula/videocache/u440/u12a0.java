/*
 * Picks a u440_2: u2a3_2 when given a Context, otherwise the no-op u20b1_2.
 */
package com.danikula.videocache.u440;

import android.content.Context;

public class u12a0 {

    public static u440_2 ʣ(Context context) {
        return new u2a3_2(context);
    }

    public static u440_2 ʣ() {
        return new u20b1_2();
    }
}
