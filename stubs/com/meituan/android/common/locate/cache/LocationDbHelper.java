package com.meituan.android.common.locate.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stand-in for the maker's locate SDK cache database: one table of located fixes with the wifi/cell signals they were found with. */
public final class LocationDbHelper extends SQLiteOpenHelper {

    public LocationDbHelper(Context context) {
        super(context, "mt_location_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS MTLocationTableV2 (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " WIFI TEXT, CELL TEXT, LOC TEXT, TIME TEXT, GEOHASH TEXT, WIFI_TYPE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS MTLocationTableV2");
        onCreate(db);
    }
}
