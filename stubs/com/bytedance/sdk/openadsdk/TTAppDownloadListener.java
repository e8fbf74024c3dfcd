// Stand-in for the TT/CSJ ad SDK (com.bytedance.sdk.openadsdk), written from this project's callers; no network.
package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the TT/CSJ ad SDK (not served): progress of an app download that an ad starts.
 * Only the stand-in's download feed ads call it, when clicked (download started, then finished).
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long total, long current, String fileName, String appName);

    void onDownloadPaused(long total, long current, String fileName, String appName);

    void onDownloadFailed(long total, long current, String fileName, String appName);

    void onDownloadFinished(long total, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
