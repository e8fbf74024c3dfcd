// Stand-in for the ad network's download library API (com.ss.android.download.api.download), written from this project's callers.
package com.ss.android.download.api.download;

/**
 * Stand-in for the ad network's download library API (not served): the app a download fetches.
 */
public interface DownloadModel {
}
