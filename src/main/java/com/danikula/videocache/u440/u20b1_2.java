/*
 * A u440_2 that keeps nothing: every lookup returns null and every entry handed in is dropped.
 */
package com.danikula.videocache.u440;

import com.danikula.videocache.u1821;

public class u20b1_2 implements u440_2 {

    @Override
    public u1821 ʣ(String url) {
        return null;
    }

    @Override
    public void ʣ(String url, u1821 entry) {
        //do nothing
    }
}
