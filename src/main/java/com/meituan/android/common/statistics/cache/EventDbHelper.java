/*
 * Keeps buffered statistics events in one SQLite table named event inside the
 * mt-statistics-db-cache database, served through a single process-wide helper from getInstance.
 * insertEvent validates an EventRecord, serializes it into a row and writes the new row id back to
 * the record; extractIds collects those ids so deleteEvents can remove the rows. getDbSize and
 * queryDayCounts inspect the store. Every database access runs under the helper's own monitor, the
 * same lock CorruptionHandler takes while rebuilding the file. The tableCreated flag lets
 * createTableIfNeeded skip its CREATE statement, and it is cleared whenever the database is
 * closed, dropped or rebuilt.
 */
package com.meituan.android.common.statistics.cache;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.cat.SnifferLogger;
import com.meituan.android.common.statistics.channel.JsonFlattener;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.meituan.android.common.statistics.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public final class EventDbHelper extends SQLiteOpenHelper implements EventCache {
    /**
     * Lazily created singleton; getInstance is synchronized on the class, so concurrent first
     * calls still build only one helper.
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    public static EventDbHelper instance;

    @NonNull
    public static synchronized EventDbHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new EventDbHelper(context);
        }
        return instance;
    }

    public final Context context;
    /**
     * True once CREATE TABLE has succeeded on the current connection; it is not persisted, so each
     * new process issues the statement again on first use.
     */
    public boolean tableCreated;

    public EventDbHelper(final Context context) {
        // Schema version 7 drives onUpgrade and onDowngrade, and CorruptionHandler replaces the
        // default handling of corrupt files with a delete and rebuild.
        super(context, "mt-statistics-db-cache", null, 7, new CorruptionHandler());
        this.context = context;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        createTableIfNeeded(db);
    }

    /*
     * Creates the event table unless it was already created.
     */
    public final void createTableIfNeeded(SQLiteDatabase db) {
        // Skipping is always harmless, because the statement itself uses IF NOT EXISTS.
        if (tableCreated) {
            return;
        }
        try {
            // The pfcount column is created but never written by this class.
            String sql =
                    "CREATE TABLE IF NOT EXISTS event(" +
                            "autokey INTEGER PRIMARY KEY AUTOINCREMENT" +
                            ", channel TEXT" +
                            ", environment TEXT" +
                            ", evs TEXT" +
                            ", level INTEGER" +
                            ", ctm INTEGER" +
                            ", pfcount INTEGER" +
                            ");";
            db.execSQL(sql);
            // Set only after execSQL succeeds; a swallowed failure leaves the flag false, so the
            // next insert retries the statement.
            tableCreated = true;
        } catch (Exception e) {
            // swallow exception
        }
    }

    /**
     * WAL 关闭
     */
    @Override
    public final void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        if (db != null) {
            // Turning off write-ahead logging keeps writes in the main file, although getDbSize
            // still adds any -wal and -shm files it finds.
            db.disableWriteAheadLogging();
        }
    }

    /**
     * Upgrade database by dropping old things
     *
     * @param db         database
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // At present, drop table anyway
        if (oldVersion < 7) {
            // The helper is opened with version 7, so every upgrade enters this branch; for
            // example, moving from version 5 drops all cached events and recreates an empty table.
            try {
                db.execSQL("DROP TABLE IF EXISTS event");
                // Clearing the flag forces createTableIfNeeded to actually recreate the table that
                // was just dropped.
                tableCreated = false;
                createTableIfNeeded(db);
            } catch (Exception e) {
                CatMonitor.CatMonitorHolder.instance.reportException("db_upgrade", e.toString(), null);
                SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_db_upgrade", StringUtils.buildLogInfo(e.toString()));
            }
        }
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade discards cached events in the same way as an upgrade.
        try {
            db.execSQL("DROP TABLE IF EXISTS event");
            tableCreated = false;
            createTableIfNeeded(db);
        } catch (Exception e) {
            CatMonitor.CatMonitorHolder.instance.reportException("db_downgrade", e.toString(), null);
            SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_db_downgrade", StringUtils.buildLogInfo(e.toString()));
        }
    }

    /**
     * Insert event to database
     *
     * @param record the event
     */
    public final void insertEvent(final EventRecord record) {
        // Records without a channel, environment or event are reported and never written.
        boolean isValid = !TextUtils.isEmpty(record.channel) && record.environment != null && record.event != null;
        if (!isValid) {
            CatMonitor.CatMonitorHolder.instance.reportException("db_insert", "event invalid: " + record, null);
            SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_db_insert", StringUtils.buildLogInfo("event invalid: " + record));
            return;
        } else if (record.event.toString() == null) {
            // report the event that cannot be serialized
            JSONObject event = record.event;
            // Android's JSONObject.toString returns null when the object cannot be encoded; this
            // branch logs a short nt-val_cid-val_bid summary and then every flattened field for
            // diagnosis.
            try {
                String eventSummary = event.optString("nt") + "-" + event.optString("val_cid") + "-" + event.optString("val_bid");
                com.dianping.codelog.b_2.c("error", JsonFlattener.class, "sendEvsInvalidErrorBeforeWriteDB-simple", eventSummary);
                HashMap fields = new HashMap();
                JsonFlattener.SingletonHolder.INSTANCE.flattenJson(event, fields);
                com.dianping.codelog.b_2.c("error", JsonFlattener.class, "sendEvsInvalidErrorBeforeWriteDB", fields.toString());
            } catch (Exception e) {
                // swallow exception
            }
            if (event == null) {
                return;
            }
        }

        ContentValues values;
        // The row values are built outside the lock so that serialization errors return early
        // without touching the database.
        try {
            values = new ContentValues();
            values.put("channel", record.channel);
            values.put("environment", record.environment.toString());
            values.put("evs", record.event.toString());
            values.put("level", record.level);

            // A positive stm in the event overrides the record's createTime as ctm; for example,
            // stm 1700000000000 is stored even when createTime differs. queryDayCounts reads ctm
            // as milliseconds.
            long stm = record.event.optLong("stm");
            values.put("ctm", (stm > 0) ? stm : record.createTime);
        } catch (Throwable e) {
            CatMonitor.CatMonitorHolder.instance.reportException("db_insert", e.toString(), null);
            SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_db_insert", StringUtils.buildLogInfo(e.toString()));
            return;
        }

        CacheMonitor monitor = CacheMonitor.getInstance(context);
        // Opening, inserting and updating the counters all run under the helper monitor that the
        // other methods and CorruptionHandler share.
        synchronized (this) {
            boolean insertSuccess = false;
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // The table may be missing after a close or a rebuild, so its existence is checked
                // before every insert.
                createTableIfNeeded(db);
                // insertOrThrow raises on SQL errors; a return of -1 is still treated as a failure
                // here.
                record.id = db.insertOrThrow("event", null, values);
                insertSuccess = (record.id != -1);
                if (!insertSuccess) {
                    CatMonitor.CatMonitorHolder.instance.reportException("db_insert", "insert id == -1", null);
                }
            } catch (Throwable e) {
                // On any failure the connection is closed and the flag cleared, so the next call
                // reopens the database and recreates the table if needed.
                closeDatabase(db, e);
                CatMonitor.CatMonitorHolder.instance.reportException("db_insert", e.toString(), null);
                SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_db_insert", StringUtils.buildLogInfo(e.toString()));
            }
            // The monitor counts every attempt: status 4 and a success count, or status 8 and a
            // failure count.
            monitor.addStatus(insertSuccess ? 4 : 8);
            monitor.addInt(insertSuccess ? "db_insert_success_count" : "db_insert_failed_count", 1);

            if (insertSuccess) {
                // The lxsdk_w_gseq counter and the sampled write metric advance only for rows that
                // were actually stored.
                monitor.addInt("lxsdk_w_gseq", 1);
                CatMonitor.CatMonitorHolder.instance.reportSampled("lxsdk_write_db_sum");
            }
        }
    }

    public final void closeDatabase(SQLiteDatabase db, Throwable e) {
        // Closing also clears tableCreated, which forces the next use to re-run the CREATE
        // statement.
        try {
            if (db != null) {
                db.close();
                tableCreated = false;
            }
        } catch (Exception ex) {
            // swallow
        }
    }

    /**
     * delete events with ids
     *
     * @param ids event ids
     * @return true if success
     */
    public final boolean deleteEvents(final List<Long> ids) {
        if (StringUtils.debugEnabled) {
            Objects.toString(ids);
        }

        // A null or empty list returns false without opening the database or touching the monitor.
        if (ids == null || ids.isEmpty()) {
            return false;
        }

        CacheMonitor monitor = CacheMonitor.getInstance(context);
        synchronized (this) {
            boolean success = false;
            SQLiteDatabase db = null;
            try {
                db = getWritableDatabase();
                // The ids are Long values joined into a literal IN list; for example, [3, 7]
                // produces DELETE FROM event WHERE autokey IN (3,7).
                db.execSQL("DELETE FROM event WHERE autokey IN (" + TextUtils.join(",", ids) + ")");
                success = true;
            } catch (Throwable e) {
                closeDatabase(db, e);
                CatMonitor.CatMonitorHolder.instance.reportException("db_delete", e.toString(), null);
                SnifferLogger.SnifferLoggerHolder.instance.report("lxsdk_exception_db_delete", StringUtils.buildLogInfo(e.toString()));
            } finally {
                // Counters are updated in finally, so both paths add one call and ids.size() rows
                // to either the success or the failed totals.
                monitor.addStatus(success ? 16 : 32);
                monitor.addInt(success ? "db_delete_success_count" : "db_delete_failed_count", 1);
                monitor.addInt(success ? "db_delete_success_data_count" : "db_delete_failed_data_count", ids.size());
            }
            return success;
        }
    }

    public final long getDbSize() {
        synchronized (this) {
            long size;
            try {
                // The size is the main file plus any -wal and -shm side files that exist; for
                // example, 40960 + 0 + 32768 gives 73024.
                String dbFilePath = context.getDatabasePath("mt-statistics-db-cache").getAbsolutePath();
                File file = new File(dbFilePath);
                size = file.length();
                file = new File(dbFilePath + "-wal");
                if (file.exists()) {
                    size += file.length();
                }
                file = new File(dbFilePath + "-shm");
                if (file.exists()) {
                    size += file.length();
                }
            } catch (Exception e) {
                // -1 signals that the size could not be read, as distinct from an empty file.
                return -1;
            }

            return size;
        }
    }

    @NonNull
    public final Map<String, Integer> queryDayCounts() {
        final Map<String, Integer> ret = new HashMap<>();

        synchronized (this) {
            // Each row's ctm is converted from milliseconds to a local date and subtracted from
            // today, giving its age in days; a null result becomes 0. For example, three events
            // from yesterday yield the entry "1" -> 3.
            String query = "select coalesce(cast((julianday(date('now','localtime'), 'localtime') - " +
                    "julianday(date(ctm/1000, 'unixepoch', 'localtime'), 'localtime')) as integer), 0) as day, " +
                    "count(1) as cnt from event group by 1 ";
            try (Cursor cursor = getWritableDatabase().rawQuery(query, null)) {
                // An empty table returns an empty map rather than null.
                if (cursor == null || cursor.getCount() == 0) {
                    return ret;
                }

                cursor.moveToFirst();
                do {
                    // Groups whose day or count is NULL are skipped.
                    if (!cursor.isNull(0) && !cursor.isNull(1)) {
                        ret.put(String.valueOf(cursor.getInt(0)), cursor.getInt(1));
                    }
                } while (cursor.moveToNext());
            } catch (Throwable e1) {
                // A failed query closes the database like the other methods do, and any error
                // raised while reopening it for that close is ignored.
                try {
                    closeDatabase(getWritableDatabase(), e1);
                } catch (Throwable e2) {
                    // swallow
                }
            }
        }

        return ret;
    }

    @NonNull
    public static List<Long> extractIds(@Nullable List<EventRecord> records) {
        // A null or empty list yields an immutable empty list, which deleteEvents treats as
        // nothing to delete.
        final int length = records != null ? records.size() : 0;
        if (length == 0) {
            return Collections.emptyList();
        }

        List<Long> ret = new ArrayList<>(length);
        for (EventRecord record : records) {
            // Null entries are skipped, so the result can be shorter than the input; records that
            // were never inserted contribute their default id of 0.
            if (record != null) {
                ret.add(record.id);
            }
        }
        return ret;
    }
}
