/** Stand-in for the maker's device badge SDK: the database of badge values (table "d", one row a key). */
package com.meituan.android.common.badge.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BadgeDatabase extends SQLiteOpenHelper {
    public static volatile BadgeDatabase instance;

    public BadgeDatabase(Context context) {
        super(context, "mtplatform_badge.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS d (k TEXT PRIMARY KEY, v TEXT, r INTEGER, u INTEGER, t INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS d");
        onCreate(db);
    }
}
