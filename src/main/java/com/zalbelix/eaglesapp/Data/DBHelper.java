package com.zalbelix.eaglesapp.Data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's local database; the club's records live on the server. */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) { super(context, "eagles.db", null, 1); }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
