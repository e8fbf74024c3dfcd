/*
 * Registers a CallbackObserver on a content uri served by a test provider and fires a change. It
 * checks that the observer reads the provider's row, passes it to the callback together with the
 * original request params, and unregisters itself, so a second change adds nothing. A separate
 * test checks that LogUtils.debugWithThrowable logs exactly the given message.
 */
package com.oplus.instant.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.oplus.instant.router.observer.CallbackObserver;
import com.oplus.instant.router.util.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallbackObserverTest {

    /** The other side of a request: it has written its result as one row. */
    public static class ResultProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns the same single row, code 0 and msg ok, whatever the uri or
            // selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {"code", "msg"});
            cursor.addRow(new Object[] {0, "ok"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void resultIsReadOnceAndCalledBack() throws InterruptedException {
        // Binds the provider to authority instant.result, so the uri below resolves to it.
        Robolectric.setupContentProvider(ResultProvider.class, "instant.result");
        Uri uri = Uri.parse("content://instant.result/request/1");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The callback asserts that these exact params come back as the request params.
        Map<String, Object> params = Map.of("id", "1");
        // Thread-safe, because the callback may run off the test thread.
        List<Map<String, Object>> results = new CopyOnWriteArrayList<>();
        CountDownLatch called = new CountDownLatch(1);
        // notifyForDescendants is false, so only changes to this exact uri reach the observer.
        resolver.registerContentObserver(uri, false, new CallbackObserver(RuntimeEnvironment.getApplication(), params,
                (requestParams, result) -> {
                    assertEquals(params, requestParams);
                    results.add(result);
                    called.countDown();
                }, uri));

        resolver.notifyChange(uri, null);
        // Waits on the latch instead of the looper, because the read and the callback may happen
        // on another thread.
        assertTrue(called.await(5, TimeUnit.SECONDS));
        // Polls for up to 2 s for the observer to unregister itself after its callback.
        for (int i = 0; i < 100 && !shadowOf(resolver).getContentObservers(uri).isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(resolver).getContentObservers(uri).isEmpty());
        // A second change must add no result, since the observer is gone.
        resolver.notifyChange(uri, null);
        // The integer 0 comes back as 0L, so the observer reads code as a long.
        assertEquals(List.of(Map.of("code", 0L, "msg", "ok")), results);
    }

    @Test
    public void errorLineCarriesTheMessageOnly() {
        LogUtils.debugWithThrowable("Router", "open failed", new IllegalStateException("no app"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Router");
        // The latest Router entry must equal the message alone, with no text from the exception.
        assertEquals("open failed", logs.get(logs.size() - 1).msg);
    }
}
