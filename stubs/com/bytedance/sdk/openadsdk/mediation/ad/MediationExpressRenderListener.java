// Stand-in for the TT/CSJ ad SDK's mediation API (com.bytedance.sdk.openadsdk.mediation.ad), written from this project's callers.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

/**
 * Stand-in for the TT/CSJ ad SDK's mediation API (not served): how an express ad rendered, and its show and click.
 */
public interface MediationExpressRenderListener {
    void onRenderSuccess(View view, float width, float height, boolean success);

    void onRenderFail(View view, String msg, int code);

    void onAdClick();

    void onAdShow();
}
