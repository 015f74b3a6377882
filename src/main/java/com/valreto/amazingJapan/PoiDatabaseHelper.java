/*
 * Opens the local SQLite database mypoi.db at version 1 and, on first creation, makes the mypoi
 * table of named points with latitude and longitude.
 */
package com.valreto.amazingJapan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PoiDatabaseHelper extends SQLiteOpenHelper {
    public PoiDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, "mypoi.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is filled automatically on insert; SQLite stores the DOUBLE(10,6) columns as REAL and
        // does not enforce the size.
        String SQL_CREATE_TABLE = "CREATE TABLE mypoi(id INTEGER PRIMARY KEY AUTOINCREMENT,name VARCHAR(50),lat DOUBLE(10,6),lon DOUBLE(10,6))";
        db.execSQL(SQL_CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }
}
