// Stand-in for the GDT (Tencent) ad SDK, written from this project's callers; no network calls.
package com.qq.e.ads.nativ;

/** App details of an app ad; the stand-in's ads are no app ads and have none. */
public interface NativeUnifiedADAppMiitInfo {
    String getAppName();
}
