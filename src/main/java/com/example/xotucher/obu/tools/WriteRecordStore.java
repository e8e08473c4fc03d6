/*
 * Keeps one row per card and serial pair in a SQLite table, which is created when the database is
 * first opened, and reads or writes that pair's state code. Writes replace any existing row for
 * the same pair, and a pair with no row reads as 0.
 */
package com.example.xotucher.obu.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地写卡记录：卡号 + 流水号 -> 状态（0 写卡前，1 已写卡，2 写卡失败，666 已确认，9 补写时已确认）
 */
public class WriteRecordStore extends SQLiteOpenHelper {

    public WriteRecordStore(Context context) {
        super(context, "write_record.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key makes each card plus serial unique, which the replace and update paths
        // rely on.
        db.execSQL("CREATE TABLE record (card TEXT, serial TEXT, state INTEGER, PRIMARY KEY (card, serial))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void saveRecord(String card, String serial, int state) {
        ContentValues values = new ContentValues();
        values.put("card", card);
        values.put("serial", serial);
        values.put("state", state);
        // CONFLICT_REPLACE overwrites the state of an existing pair instead of failing on the
        // duplicate key.
        getWritableDatabase().insertWithOnConflict("record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateRecord(String card, String serial, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // When no row matches, update returns 0 and the record is inserted, so updating an unknown
        // pair still stores it.
        if (getWritableDatabase().update("record", values, "card = ? AND serial = ?", new String[]{card, serial}) == 0) {
            saveRecord(card, serial, state);
        }
    }

    public int queryRecordState(String card, String serial) {
        try (Cursor c = getReadableDatabase().query("record", new String[]{"state"}, "card = ? AND serial = ?",
                new String[]{card, serial}, null, null, null)) {
            // A missing pair returns 0, indistinguishable from a stored state 0;
            // try-with-resources closes the cursor.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }
}
