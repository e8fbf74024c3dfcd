/*
 * Exercises three download bridges. DownloadItemClickListener forwards a click as an event
 * carrying bridged objects. ComplianceDialogHandler calls a function with a SparseArray of values.
 * ObmMarketInterceptor returns whatever map the other side puts back under 223902.
 */
package com.bytedance.sdk.openadsdk.api.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Result;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadHandlerTest {

    @Test
    public void downloadEventsReachThePluginSideAndItsReplyComesBack() {
        // through an EventListener: the click arrives with the three objects bridged
        List<Result> results = new ArrayList<>();
        DownloadModel model = new DownloadModel() {
        };
        // The callback expects event id 223200 and keeps each Result for the checks below. Its
        // null return is the reply to the click.
        new DownloadItemClickListener((id, result) -> {
            assertEquals(223200, id);
            results.add(result);
            return null;
        }).onItemClick(model, null, null);
        // Key 223201 holds a DownloadModelBridge wrapping the very model that was clicked. Key
        // 223203 holds a DownloadControllerBridge even though the other two click arguments were
        // null.
        assertSame(model, results.get(0).values().objectValue(223201, DownloadModelBridge.class).downloadModel);
        assertTrue(results.get(0).values().objectValue(223203, Object.class) instanceof DownloadControllerBridge);

        // through a call function: the event id rides under -99999987 with the values
        List<SparseArray<Object>> calls = new ArrayList<>();
        ComplianceDialogHandler dialog = new ComplianceDialogHandler(args -> {
            calls.add(args);
            return null;
        });
        // Two calls in order: the first should carry the flag, the second only its event id.
        dialog.handleComplianceDialog(true);
        dialog.handleMarketFailedComplianceDialog();
        // handleComplianceDialog(true) sends event 223100 with the flag under 223101. The
        // market-failed call sends 223110 as the second call.
        assertEquals(223100, calls.get(0).get(-99999987));
        assertEquals(true, calls.get(0).get(223101));
        assertEquals(223110, calls.get(1).get(-99999987));

        // the plug-in side's map replaces the parameters; no reply gives null
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> replaced = new HashMap<>();
        ObmMarketInterceptor interceptor = new ObmMarketInterceptor(args -> {
            // The plug-in side must receive the caller's own map object under 223902.
            assertSame(params, args.get(223902));
            SparseArray<Object> reply = new SparseArray<>();
            reply.put(223902, replaced);
            return reply;
        });
        // The interceptor returns the map found under 223902 in the reply. A null reply gives
        // null, not the original params.
        assertSame(replaced, interceptor.interceptObmMarket(params));
        assertNull(new ObmMarketInterceptor(args -> null).interceptObmMarket(params));
    }
}
