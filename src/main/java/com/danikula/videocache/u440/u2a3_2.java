/*
 * Stores the url, length and MIME type of each source in the SQLite table SourceInfo of
 * AndroidVideoCache.db, one row per URL. ʣ(url) reads a row back as a u1821, or null when the URL
 * has no row. ʣ(url, entry) inserts a row or overwrites the existing one.
 */
package com.danikula.videocache.u440;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.danikula.videocache.u1821;

/**
 * Keeps the source info of each URL in a SQLite table, one row per URL.
 */
public class u2a3_2 extends SQLiteOpenHelper implements u440_2 {
    private static final String TABLE = "SourceInfo";
    private static final String[] COLUMNS = {"url", "length", "mime"};

    public u2a3_2(Context context) {
        super(context.getApplicationContext(), "AndroidVideoCache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY NOT NULL, length INTEGER, mime TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public u1821 ʣ(String url) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "url = ?", new String[]{url}, null, null, null)) {
            // Columns are read by position, in the order of COLUMNS: 0 is url, 1 is length and 2
            // is mime.
            return cursor.moveToFirst() ? new u1821(cursor.getString(0), cursor.getLong(1), cursor.getString(2)) : null;
        }
    }

    @Override
    public void ʣ(String url, u1821 entry) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("length", entry.length);
        values.put("mime", entry.mime);
        // The url argument is the key, not entry.url. Because url is the primary key,
        // CONFLICT_REPLACE makes a second write for the same URL replace the old row.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
