// Stand-in for the TT/CSJ ad SDK's mediation API (com.bytedance.sdk.openadsdk.mediation.ad), written from this project's callers.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.Map;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): the view ids of the app's layout for a native ad.
 */
public interface IMediationViewBinder {
    int getLayoutId();

    int getTitleId();

    int getDecriptionTextId();

    int getCallToActionId();

    int getIconImageId();

    int getMainImageId();

    int getMediaViewId();

    int getSourceId();

    int getGroupImage1Id();

    int getGroupImage2Id();

    int getGroupImage3Id();

    int getLogoLayoutId();

    int getShakeViewContainerId();

    Map<String, Integer> getExtras();
}
