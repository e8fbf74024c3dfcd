/*
 * Keys a u1821 by url: one method returns the entry for a url, the other supplies one.
 */
package com.danikula.videocache.u440;

import com.danikula.videocache.u1821;

public interface u440_2 {

    u1821 ʣ(String url);

    void ʣ(String url, u1821 entry);
}
