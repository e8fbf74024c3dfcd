// Stand-in for the ad network's download library API (com.ss.android.download.api.config), written from this project's callers.
package com.ss.android.download.api.config;

/**
 * Stand-in for the ad network's download library API (not served): the user's answer to the download compliance dialog.
 */
public interface IDownloadButtonClickListener {
    void handleComplianceDialog(boolean agree);

    void handleMarketFailedComplianceDialog();
}
