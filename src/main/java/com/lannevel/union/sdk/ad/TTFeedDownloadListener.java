/*
 * Reports the download progress of a tt template feed ad. The first active callback reports a
 * download start. The first finished callback reports an install start and registers an install
 * listener for the ad's package through TtAdLoader. Two flags keep each report to once per
 * listener instance, even when the callbacks repeat. Failures are only logged, and pause, install
 * and idle do nothing.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdReporter;

public final class TTFeedDownloadListener implements TTAppDownloadListener {

    final FullScreenVideoAdImpl adImpl;
    private boolean downloadStarted;
    private boolean downloadFinished;

    public TTFeedDownloadListener(FullScreenVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onDownloadActive(long l, long l1, String s, String s1) {
        // Progress callbacks can arrive many times, and only the first one counts as a start.
        if (!downloadStarted) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载开始");
            AdReporter.reportDownloadStart(adImpl.adInfo);
            downloadStarted = true;
        }
    }

    @Override
    public void onDownloadPaused(long l, long l1, String s, String s1) {
    }

    @Override
    public void onDownloadFailed(long l, long l1, String s, String s1) {
        BLogger.d("UAD_LOG", "头条模版信息流广告下载出错");
    }

    @Override
    public void onDownloadFinished(long l, String s, String s1) {
        if (!downloadFinished) {
            BLogger.d("UAD_LOG", "头条模版信息流广告下载完成");
            AdReporter.reportInstallStart(adImpl.adInfo);
            // reportInstallStart runs even with a null adInfo, but the install listener needs the
            // package name, so it is registered only when adInfo exists.
            if (adImpl.adInfo != null) {
                String packageName = adImpl.adInfo.downloadPkgName;
                BLogger.d("UAD_LOG", "准备安装头条广告 " + packageName);
                TtAdLoader.addInstallListener(packageName, adImpl.adInfo);
            }
            downloadFinished = true;
        }
    }

    @Override
    public void onInstalled(String s, String s1) {
    }

    @Override
    public void onIdle() {
    }

}
