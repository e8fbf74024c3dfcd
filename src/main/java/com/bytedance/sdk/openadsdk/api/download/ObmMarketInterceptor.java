/*
 * Lets the other side of the CallbackBridge rewrite the parameters of a market interception. The
 * incoming map is sent out through the inherited invoke, and the map that the answer holds under
 * the same key is returned.
 */
package com.bytedance.sdk.openadsdk.api.download;

import android.util.SparseArray;

import com.bykv.result.ResultBuilder;
import com.bykv.result.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.EventListener;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.ss.android.download.api.config.DownloadMarketInterceptor;

import java.util.Map;
import java.util.function.Function;

public class ObmMarketInterceptor extends com.bytedance.sdk.openadsdk.api.CallbackBridge implements DownloadMarketInterceptor {

    public ObmMarketInterceptor(Function<SparseArray<Object>, Object> function) {
        callFunction = function;
    }

    public ObmMarketInterceptor(EventListener eventListener) {
        listener = eventListener;
    }


    @Override
    public Map<String, Object> interceptObmMarket(Map<String, Object> params) {
        ValueSet valueSet = ValueSetBuilder.create().put(223902, params).build();
        // Unlike the other handlers in this package, this one does not consult skipValues(). The
        // ValueSet returned by invoke replaces the outgoing one in the same variable.
        valueSet = invoke(223901, ResultBuilder.create().setValues(valueSet).build());
        // A null answer yields null, not the original params.
        if (valueSet != null) {
            return valueSet.objectValue(223902, Map.class);
        }
        return null;
    }
}
