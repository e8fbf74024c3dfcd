// Stand-in for the ad network's download library API (com.ss.android.download.api.config), written from this project's callers.
package com.ss.android.download.api.config;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

/**
 * Stand-in for the ad network's download library API (not served): a click on a download item.
 */
public interface OnItemClickListener {
    void onItemClick(DownloadModel model, DownloadEventConfig config, DownloadController controller);
}
