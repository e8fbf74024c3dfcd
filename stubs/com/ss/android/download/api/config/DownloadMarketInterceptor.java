// Stand-in for the ad network's download library API (com.ss.android.download.api.config), written from this project's callers.
package com.ss.android.download.api.config;

import java.util.Map;

/**
 * Stand-in for the ad network's download library API (not served): may replace the parameters before an app market opens.
 */
public interface DownloadMarketInterceptor {
    Map<String, Object> interceptObmMarket(Map<String, Object> params);
}
