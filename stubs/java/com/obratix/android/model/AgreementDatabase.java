/*
 * Stand-in for the channel SDK (ObraTix), which is not in this project: called members only.
 */
package com.obratix.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Which uids have accepted the licence agreement, in SQLite.
 */
public class AgreementDatabase extends SQLiteOpenHelper {

    public AgreementDatabase(Context context) {
        super(context, "obratix_agreement.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE agreement (uid TEXT PRIMARY KEY, agreed INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean contains(String uid) {
        Cursor cursor = getReadableDatabase().query("agreement", new String[] {"agreed"}, "uid = ?",
                new String[] {uid}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Adds the uid, or replaces its row when it is there.
     */
    public void insert(String uid, boolean agreed) {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("agreed", agreed ? 1 : 0);
        getWritableDatabase().insertWithOnConflict("agreement", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public boolean isAgreed(String uid) {
        Cursor cursor = getReadableDatabase().query("agreement", new String[] {"agreed"}, "uid = ?",
                new String[] {uid}, null, null, null);
        try {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }
}
