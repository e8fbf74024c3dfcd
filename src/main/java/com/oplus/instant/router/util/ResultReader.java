/*
 * Reads back a result that another side left behind a content URI, turning the first row into a
 * map keyed by column name.
 */
package com.oplus.instant.router.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ResultReader {

    /**
     * The result the other side wrote at uri: the first row of a query on it, column name to
     * value; empty when there is no row.
     */
    public static Map<String, Object> read(Context context, Uri uri) {
        Map<String, Object> result = new HashMap<>();
        // try-with-resources closes the cursor even when reading fails.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each value keeps its stored type: integers as Long, floats as Double, blobs
                    // as byte[], and anything else through getString.
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            result.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            result.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            result.put(cursor.getColumnName(i), cursor.getBlob(i));
                            break;
                        default:
                            result.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.debugThrowable("ResultReader", e);
        }
        return result;
    }
}
