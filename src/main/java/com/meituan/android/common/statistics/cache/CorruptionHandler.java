/*
 * Rebuilds the statistics event database when SQLite reports it corrupt. It closes the damaged
 * handle, deletes the database file, and opens a fresh file in which EventDbHelper recreates the
 * event table. It then reports a JSON outcome with a boolean "result" and, on failure, a "reason"
 * text to both CatMonitor and SnifferLogger.
 */
package com.meituan.android.common.statistics.cache;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.cat.SnifferLogger;
import com.meituan.android.common.statistics.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public final class CorruptionHandler implements DatabaseErrorHandler {
    @Override
    public final void onCorruption(SQLiteDatabase dbObj) {
        final EventDbHelper helper = EventDbHelper.getInstance(Statistics.getContext());
        // Locks the same monitor that EventDbHelper's insert, delete, size and query methods hold,
        // so the rebuild cannot interleave with them; Java monitors are reentrant, so a callback
        // raised inside one of those methods on the same thread does not block.
        synchronized (helper) {
            JSONObject result = new JSONObject();
            SQLiteDatabase db = null;
            try {
                if (null != dbObj) {
                    if (dbObj.isOpen()) {
                        dbObj.hashCode();

                        // close db
                        dbObj.close();
                    }
                }

                File dbFile = helper.context.getDatabasePath(helper.getDatabaseName());
                boolean deleted = SQLiteDatabase.deleteDatabase(dbFile);
                if (deleted) {
                    // allow the table to be created again
                    helper.tableCreated = false;
                    db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                    if (null != db) {
                        helper.createTableIfNeeded(db);
                        result.put("result", true);
                    } else {
                        result.put("result", false);
                        result.put("reason", "create new db failed");
                    }
                } else {
                    result.put("result", false);
                    result.put("reason", "delete db failed");
                }
            } catch (Exception e) {
                // JSONObject.put declares JSONException, so even recording the failure needs its
                // own guard.
                try {
                    result.put("result", false);
                    result.put("reason", "exception:" + e);
                } catch (Exception ex) {
                    // swallow
                }
            } finally {
                // Only the local handle opened for the rebuild is closed here.
                if (null != db) {
                    db.close();
                }
            }

            CatMonitor.CatMonitorHolder.instance.reportEvent("db_rebuild", result);
            SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_db_rebuild", StringUtils.buildLogInfo(result.toString()));
        }
    }
}
