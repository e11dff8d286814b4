package com.meituan.metrics.traffic.trace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stand-in for the maker's metrics SDK: opens one traffic database and creates its detail table. */
public final class TrafficDbOpenHelper extends SQLiteOpenHelper {
    static final int VERSION = 1;
    public final TraceSQLHelper owner;
    public final String tag;

    public TrafficDbOpenHelper(TraceSQLHelper owner, Context context, String dbName, String tag) {
        super(context, dbName, null, VERSION);
        this.owner = owner;
        this.tag = tag;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        TraceSQLHelper.createTable(owner, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS detail");
        onCreate(db);
    }
}
