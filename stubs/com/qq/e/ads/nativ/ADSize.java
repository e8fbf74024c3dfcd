// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.nativ;

/** In dp; -1 is the full width, -2 an automatic height. */
public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
