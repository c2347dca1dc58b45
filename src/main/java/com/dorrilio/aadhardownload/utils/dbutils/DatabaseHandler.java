/*
 * Opens the app's SQLite database and wraps insert, update, delete and raw queries on it.
 * getInstance keeps one helper per application context and builds a new one only when none exists
 * or that context changed, so callers share its connection. onCreate makes the user details table
 * from the statement in TableUserDetails, and clearDB empties that table.
 */
package com.dorrilio.aadhardownload.utils.dbutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database, shared by every DbHelper of the same application.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "AadharScanner.db";
    private static final int DATABASE_VERSION = 1;
    private static DatabaseHandler instance;
    private final Context context;

    private DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHandler getInstance(Context context) {
        Context application = context.getApplicationContext();
        // Comparing application contexts lets callers pass any activity of the same app and still
        // reuse the instance.
        if (instance == null || instance.context != application) {
            instance = new DatabaseHandler(application);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TableUserDetails.CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public int updateData(String table, ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where, whereArgs);
    }

    public long insertData(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    /**
     * rawQuery gets no bind arguments, so the query text must be complete; the returned cursor
     * stays open for the caller to close.
     */
    public Cursor selectData(String query, boolean readOnly) {
        SQLiteDatabase db = readOnly ? getReadableDatabase() : getWritableDatabase();
        return db.rawQuery(query, null);
    }

    public int deleteData(String table, String where, String[] whereArgs) {
        return getWritableDatabase().delete(table, where, whereArgs);
    }

    public void clearSingleTable(String table) {
        // A null where clause deletes every row.
        getWritableDatabase().delete(table, null, null);
    }

    public void clearDB() {
        clearSingleTable(TableUserDetails.TABLE_NAME);
    }
}
