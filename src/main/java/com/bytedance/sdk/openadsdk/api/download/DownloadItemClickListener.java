/*
 * Forwards a download item click through the inherited CallbackBridge as event 223200, carrying
 * the model, event config and controller of that click.
 */
package com.bytedance.sdk.openadsdk.api.download;

import android.util.SparseArray;

import com.bykv.result.ResultBuilder;
import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.ss.android.download.api.config.OnItemClickListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import java.util.function.Function;

public class DownloadItemClickListener extends com.bytedance.sdk.openadsdk.api.CallbackBridge implements OnItemClickListener {
    public DownloadItemClickListener(Function<SparseArray<Object>, Object> function) {
        callFunction = function;
    }

    public DownloadItemClickListener(EventListener eventListener) {
        listener = eventListener;
    }

    @Override
    public void onItemClick(DownloadModel model, DownloadEventConfig config, DownloadController controller) {
        // Each argument is wrapped in its matching bridge class and stored under keys 223201 to
        // 223203, in argument order. When skipValues() is true, none of these wrappers are built
        // and null goes out as the payload.
        invoke(223200, skipValues() ? null : ResultBuilder.create().setValues(ValueSetBuilder.create()
                .put(223201, new DownloadModelBridge(model)).put(223202, new DownloadEventConfigBridge(config)).put(223203, new DownloadControllerBridge(controller)).build()).build());
    }
}
