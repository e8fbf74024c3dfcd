/*
 * Adapts the download library's compliance-dialog callbacks to the inherited CallbackBridge. Each
 * callback becomes one invoke with its own event code, sent through whichever of a function or an
 * EventListener the constructor stored.
 */
package com.bytedance.sdk.openadsdk.api.download;

import android.util.SparseArray;

import com.bykv.result.ResultBuilder;
import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.ss.android.download.api.config.IDownloadButtonClickListener;

import java.util.function.Function;

public class ComplianceDialogHandler extends com.bytedance.sdk.openadsdk.api.CallbackBridge implements IDownloadButtonClickListener {
    public ComplianceDialogHandler(Function<SparseArray<Object>, Object> function) {
        callFunction = function;
    }

    public ComplianceDialogHandler(EventListener eventListener) {
        listener = eventListener;
    }

    @Override
    public void handleComplianceDialog(boolean agree) {
        // The agree flag goes under key 223101. When skipValues() is true, no payload is built and
        // null is sent instead.
        invoke(223100, skipValues() ? null : ResultBuilder.create().setValues(ValueSetBuilder.create().put(223101, agree).build()).build());
    }

    @Override
    public void handleMarketFailedComplianceDialog() {
        invoke(223110);
    }
}
