package com.lannevel.adx.sdk;

/**
 * Progress of the APK download that a click on a download ad (action 5) starts. Sizes are in bytes.
 */
public interface LiquidAdDownloadListener {
    void onDownloadStart(long totalBytes, long currBytes);

    void onDownloadPause(long totalBytes, long currBytes);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    /**
     * Finished carries only the total size. onInstalled carries no sizes at all.
     */
    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onDownloadProgressUpdate(long totalBytes, long currBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
