package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

/**
 * Reports download progress for a CSJ splash ad. Each report happens at most once per listener
 * instance.
 */
class TtDownloadListener implements TTAppDownloadListener {

    private boolean finishedReported = false;
    private boolean activeReported = false;
    final SplashAdImpl splashAd;

    TtDownloadListener(SplashAdImpl splashAd) {
        this.splashAd = splashAd;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // onDownloadActive fires again with progress, so the flag limits the start report to the
        // first call.
        if (!activeReported) {
            AdReporter.reportDownloadStart(splashAd.getAdInfo());
            activeReported = true;
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        // Reports install start and registers the install listener once, even if the finished
        // callback repeats.
        if (!finishedReported) {
            AdReporter.reportInstallStart(splashAd.getAdInfo());
            // Without AdInfo2 there is no package to wait for, so the install listener is skipped
            // but the install report still goes out.
            if (splashAd.getAdInfo() != null) {
                TtAdLoader.addInstallListener(splashAd.getAdInfo().downloadPkgName, splashAd.getAdInfo());
            }
            finishedReported = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {

    }
}
