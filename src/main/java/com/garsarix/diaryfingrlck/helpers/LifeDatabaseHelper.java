/*
 * SQLite helper for the diary table in life_diary.db at version 1. insert and updateData share
 * values(), so both write the same seven columns. get and getbyID return cursors that the caller
 * must close. backup and restore work on the database file itself: they close the helper first and
 * then stream bytes through copy.
 */
package com.garsarix.diaryfingrlck.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The diary entries. Callers read the columns by position: 0 ID, 1 TITLE, 2 DESCRIPTION, 3 MOOD,
 * 4 DATE, 5 TIME, 6 PATH, 7 TAGS.
 */
public class LifeDatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "life_diary.db";
    public static final String TABLE_NAME = "diary";
    /**
     * Kept for getDatabasePath in backup and restore.
     */
    Context context;

    public LifeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column but ID is TEXT; TIME holds a millisecond count as text, which readers parse
        // with Long.parseLong.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, TITLE TEXT, DESCRIPTION TEXT, MOOD TEXT, DATE TEXT, TIME TEXT, PATH TEXT, TAGS TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean insert(String title, String desc, String mood, String date, String time, String path, String tags) {
        // SQLiteDatabase.insert returns -1 on failure, which maps to false here.
        return getWritableDatabase().insert(TABLE_NAME, null, values(title, desc, mood, date, time, path, tags)) != -1;
    }

    public boolean updateData(String id, String title, String desc, String mood, String date, String time, String path, String tags) {
        // True only when at least one row matched; an unknown id gives false.
        return getWritableDatabase().update(TABLE_NAME, values(title, desc, mood, date, time, path, tags), "ID = ?", new String[]{id}) > 0;
    }

    private ContentValues values(String title, String desc, String mood, String date, String time, String path, String tags) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("TITLE", title);
        contentValues.put("DESCRIPTION", desc);
        contentValues.put("MOOD", mood);
        contentValues.put("DATE", date);
        contentValues.put("TIME", time);
        contentValues.put("PATH", path);
        contentValues.put("TAGS", tags);
        return contentValues;
    }

    public Cursor get() {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME, null);
    }

    public Cursor getbyID(String id) {
        return getReadableDatabase().rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE ID = ?", new String[]{id});
    }

    public int Deletedata(String id) {
        // Returns the number of rows removed, 0 for an unknown id.
        return getWritableDatabase().delete(TABLE_NAME, "ID = ?", new String[]{id});
    }

    /**
     * Closing first writes any pending log into the database file, so the copy is complete.
     */
    public boolean backup(String outFileName) {
        close();
        return copy(context.getDatabasePath(DATABASE_NAME), new File(outFileName));
    }

    /**
     * Replaces the database file with the backup. The next query opens the restored file.
     */
    public boolean restore(String inFileName) {
        close();
        File dbFile = context.getDatabasePath(DATABASE_NAME);
        // The write-ahead log and shared-memory side files of the old database are deleted, so
        // SQLite cannot replay leftover pages onto the restored file.
        new File(dbFile.getPath() + "-wal").delete();
        new File(dbFile.getPath() + "-shm").delete();
        return copy(new File(inFileName), dbFile);
    }

    private boolean copy(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file and ends the loop; each pass writes only the bytes
            // read, e.g. a 20000-byte file is copied as 8192 + 8192 + 3616.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
