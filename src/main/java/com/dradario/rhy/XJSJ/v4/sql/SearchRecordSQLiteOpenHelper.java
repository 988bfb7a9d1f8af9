/*
 * Opens or creates the local database that stores search records in a records table of id and
 * name.
 */
package com.dradario.rhy.XJSJ.v4.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 店铺搜索历史记录库：表 records(id, name)
 */
public class SearchRecordSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "search_record.db";
    private static final int DB_VERSION = 1;

    public SearchRecordSQLiteOpenHelper(Context context) {
        // A null cursor factory is passed, so the default cursor is used.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet, so this table is made once
        // per install.
        db.execSQL("create table records(id integer primary key autoincrement, name varchar(200))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
