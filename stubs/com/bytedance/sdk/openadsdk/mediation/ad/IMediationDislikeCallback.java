// Stand-in for the TT/CSJ ad SDK's mediation API (com.bytedance.sdk.openadsdk.mediation.ad), written from this project's callers.
package com.bytedance.sdk.openadsdk.mediation.ad;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): the "not interested" choice on an ad.
 */
public interface IMediationDislikeCallback {
    void onSelected(int position, String value);

    void onCancel();

    void onShow();
}
