/*
 * Opens the trace database at schema version 9 and leaves table creation to
 * TraceSQLHelper.createTable, called with the owning TraceSQLHelper. On any version change, up or
 * down, it drops the detail table and creates the schema again. Rows in that table are thrown away
 * rather than migrated.
 */
package com.meituan.metrics.traffic.trace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meituan.android.common.metricx.utils.MetricsLog;

public final class TraceSqlHelper extends SQLiteOpenHelper {

    public final String dbPath;

    public final TraceSQLHelper storage;

    public TraceSqlHelper(TraceSQLHelper traceSQLHelper, Context context, String name, String dbPath) {
        // With no cursor factory, default cursors are used. Changing the version number makes
        // existing databases go through onUpgrade or onDowngrade on next open.
        super(context, name, null, 9);
        this.storage = traceSQLHelper;
        this.dbPath = dbPath;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        MetricsLog.debugFormatted("TraceSQLHelper", "onCreate 创建数据库:", dbPath);
        TraceSQLHelper.createTable(storage, db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MetricsLog.infoFormatted("TraceSQLHelper", "onUpgrade 升级数据库，删除重建:", dbPath);
        db.execSQL("DROP TABLE IF EXISTS detail");
        TraceSQLHelper.createTable(storage, db);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        MetricsLog.infoFormatted("TraceSQLHelper", "onDowngrade 降级数据库，删除重建:", dbPath);
        db.execSQL("DROP TABLE IF EXISTS detail");
        TraceSQLHelper.createTable(storage, db);
    }
}
