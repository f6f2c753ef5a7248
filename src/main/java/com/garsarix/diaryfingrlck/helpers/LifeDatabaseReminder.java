/*
 * SQLite helper for reminders, kept in its own file, life_reminder.db, apart from the diary. Rows
 * are created with insert and afterwards found by their REQCODE string instead of their ID:
 * setActive, getActive and delete all match it exactly. getAll returns every row for the reminder
 * list.
 */
package com.garsarix.diaryfingrlck.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The reminders. Callers read the columns by position: 0 ID, 1 TITLE, 2 HOUR, 3 MIN, 4 WEEKDAY,
 * 5 ACTIVE, 6 REQCODE (comma list with a trailing comma), 7 REPEAT, 8 DATE.
 */
public class LifeDatabaseReminder extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "life_reminder.db";
    public static final String TABLE_NAME = "reminder";

    public LifeDatabaseReminder(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, HOUR INTEGER, MIN INTEGER, WEEKDAY TEXT, ACTIVE INTEGER, REQCODE TEXT, REPEAT TEXT, DATE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insert(String title, int hour, int min, String weekday, int active, String reqCode, String repeat, String date) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("TITLE", title);
        contentValues.put("HOUR", hour);
        contentValues.put("MIN", min);
        contentValues.put("WEEKDAY", weekday);
        // ACTIVE is stored as an integer flag.
        contentValues.put("ACTIVE", active);
        contentValues.put("REQCODE", reqCode);
        contentValues.put("REPEAT", repeat);
        contentValues.put("DATE", date);
        return getWritableDatabase().insert(TABLE_NAME, null, contentValues) != -1;
    }

    public Cursor getAll() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    public boolean setActive(int active, String reqCode) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ACTIVE", active);
        // The match is on the exact stored string, so the comma list must be passed with its
        // trailing comma; the result is true when any row changed.
        return getWritableDatabase().update(TABLE_NAME, contentValues, "REQCODE = ?", new String[]{reqCode}) > 0;
    }

    public Cursor getActive(String reqCode) {
        // The cursor has one column, ACTIVE at position 0, and no rows when nothing matches; the
        // caller closes it.
        return getReadableDatabase().rawQuery("SELECT ACTIVE FROM " + TABLE_NAME + " WHERE REQCODE = ?", new String[]{reqCode});
    }

    public int delete(String reqCode) {
        // Returns how many rows were removed.
        return getWritableDatabase().delete(TABLE_NAME, "REQCODE = ?", new String[]{reqCode});
    }
}
