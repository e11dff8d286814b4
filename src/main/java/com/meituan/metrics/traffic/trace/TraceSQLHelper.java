/*
 * Stores per-key network traffic records in up to five SQLite files, one for each TrafficDbType,
 * each holding a single "detail" table and reached through getHelper. updateData merges a batch of
 * rows into every enabled file, queryData reads rows back as ContentValues, and deleteData clears
 * old data and can fall back to deleteAndRecreateDatabase. Writes and deletes retry up to three
 * times on a locked database, with a growing delay. The shared singleton and the dbReadOnly flag
 * link the parts: reportError sets the flag on a read-only error, and the next reopenIfReadOnly
 * call, made before each write attempt, closes the helper and rebuilds the singleton.
 */
package com.meituan.metrics.traffic.trace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.ExceptionReporter;
import com.meituan.android.common.kitefly.Log;
import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.android.common.metricx.utils.ProcessLock;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.net.report.MetricsReportManager;
import com.meituan.metrics.traffic.TrafficTraceManager;
import com.meituan.metrics.util.TimeUtil;
import com.sankuai.common.utils.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public final class TraceSQLHelper {
    /**
     * The singleton is replaced by reopenIfReadOnly and deleteAndRecreateDatabase, so a caller
     * that keeps an older reference keeps using that object's helpers.
     */
    public static volatile TraceSQLHelper instance;

    /**
     * Only dailyHelper is always built; the other four stay null unless their traffic threshold is
     * positive, and every operation skips a type whose helper is null.
     */
    public TraceSqlHelper dailyHelper = null;
    public TraceSqlHelper startHelper = null;
    public TraceSqlHelper tenMinHelper = null;
    public TraceSqlHelper processHelper = null;
    public TraceSqlHelper bgHelper = null;

    public final ExceptionReporter traceLog = new ExceptionReporter("TraceSQLHelper", 1, 5000L);
    /**
     * Set only by reportError for a SQLiteReadOnlyDatabaseException and cleared by
     * reopenIfReadOnly; volatile so the unlocked first check there sees writes from other threads.
     */
    public volatile boolean dbReadOnly = false;

    /**
     * Double-checked locking on the volatile field; MetricsManager must already hold a context
     * when the first call happens.
     */
    public static TraceSQLHelper getInstance() {
        if (instance == null) {
            synchronized (TraceSQLHelper.class) {
                if (instance == null) {
                    instance = new TraceSQLHelper(MetricsManager.getInstance().context);
                }
            }
        }
        return instance;
    }

    // 创建流量明细表
    public static void createTable(TraceSQLHelper owner, SQLiteDatabase db) {
        // The composite primary key makes one row per combination of these eight columns;
        // mergeRecord sums counters into an existing row, and its insert path relies on this key
        // for CONFLICT_REPLACE.
        db.execSQL("CREATE TABLE detail(traffic_key TEXT,count INTEGER,type TEXT,date TEXT,value INTEGER,up INTEGER,down INTEGER,wifi INTEGER,mobile INTEGER,foreground INTEGER,background INTEGER,business TEXT,channel TEXT,enable_bg_play TEXT,process_name TEXT,is_background INTEGER,custom_msg TEXT,PRIMARY KEY(type,channel,business,enable_bg_play,traffic_key,date,process_name,is_background))");
    }

    /**
     * A read-only error is not reported; it only sets the flag, so the next write attempt reopens
     * the databases instead.
     */
    public void reportError(Throwable th, Map<String, String> map) {
        if (th instanceof SQLiteReadOnlyDatabaseException) {
            this.dbReadOnly = true;
            return;
        }
        this.traceLog.report(th, map);
    }

    /**
     * 清理数据库文件
     *
     * @param context  上下文
     * @param dbName   数据库文件名
     * @param callFrom 调用处
     */
    public void cleanDataBase(Context context, String dbName, String callFrom) {
        // A null context does nothing. The length is read before the delete because the file is
        // gone afterwards, and that size is what reportCleanData receives.
        if (context == null) {
            return;
        }
        File previousTrafficDb = context.getDatabasePath(dbName);
        if (previousTrafficDb.exists()) {
            long length = previousTrafficDb.length();
            if (previousTrafficDb.delete()) {
                MetricsLog.infoFormatted("TraceSQLHelper", "cleanDataBase 成功删除 " + dbName + " 数据库文件，大小:", length, "，来源:", callFrom);
                // 上报清理结果
                this.reportCleanData(dbName, 0, length, callFrom);
            } else {
                MetricsLog.errorFormatted("TraceSQLHelper", "cleanDataBase 删除 " + dbName + " 数据库文件失败，大小:", length, "，来源:", callFrom);
            }
        } else {
            MetricsLog.debugFormatted("TraceSQLHelper", "cleanDataBase " + dbName + " 数据库文件不存在，来源:", callFrom);
        }
    }

    /**
     * The thresholds are read once here, so a config change only takes effect when a new instance
     * is built.
     */
    public TraceSQLHelper(@NonNull Context context) {
        this.dailyHelper = new TraceSqlHelper(this, context, "traffic_daily.db", "traffic_daily.db");
        if (MetricsConfigManager.getInstance().getConfig().getTrafficConfig().p0Threshold > 0) {
            this.startHelper = new TraceSqlHelper(this, context, "traffic_start.db", "traffic_start.db");
        }
        if (MetricsConfigManager.getInstance().getConfig().getTrafficConfig().p1Threshold > 0) {
            this.tenMinHelper = new TraceSqlHelper(this, context, "traffic_10min.db", "traffic_10min.db");
        }
        if (MetricsConfigManager.getInstance().getConfig().getTrafficConfig().totalThreshold > 0) {
            this.processHelper = new TraceSqlHelper(this, context, "traffic_process.db", "traffic_process.db");
        }
        if (MetricsConfigManager.getInstance().getConfig().getTrafficConfig().bgThreshold > 0) {
            this.bgHelper = new TraceSqlHelper(this, context, "traffic_bg.db", "traffic_bg.db");
        }

    }

    /**
     * Returns a pair of an error message ("" on success, or the exception's message) and the rows.
     * If the type's helper is null, it returns "<fileName> is null" with an empty list.
     */
    public Pair<String, List<ContentValues>> queryData(TrafficDbType type, String[] fields, StringBuilder where, List<String> args, String orderBy, String limit, long currentTime) {
        SQLiteOpenHelper helper = this.getHelper(type);
        List<ContentValues> contentValuesList = new LinkedList<>();
        if (helper == null) {
            return new Pair<>(type.fileName + " is null", contentValuesList);
        }

        // The caller's builder and list are changed in place, and " and " is prepended, so where
        // must already hold a condition; reusing the same builder adds the date clause twice.
        if (type == TrafficDbType.DAILY) {
            // 每日流量只查询指定日期的数据
            where.append(" and ").append("date").append("=?");
            args.add(TimeUtil.getSysDate(currentTime));
        }
        String selection = where.toString();
        String[] selectArgs = args.toArray(new String[0]);
        Cursor cursor = null;
        String dbMsg = "";
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = db.query("detail", fields, selection, selectArgs, null, null, orderBy, limit);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    for (String field : fields) {
                        String key;
                        // Aliased expressions are looked up by their alias: for "sum(up) AS
                        // up_total", " AS " starts at index 7, and substring(11) gives "up_total".
                        if (field.contains(" AS ")) {
                            key = field.substring(field.lastIndexOf(" AS ") + 4);
                        } else {
                            key = field;
                        }
                        int index = cursor.getColumnIndex(key);
                        if (index != -1) {
                            // Every column is read with getString, so numbers come back as text
                            // and callers must parse them.
                            cv.put(key, cursor.getString(index));
                        }
                    }
                    contentValuesList.add(cv);
                }
            }
        } catch (Throwable th) {
            // Any failure leaves the list with the rows read so far, and the message, which may be
            // null, becomes the first element of the pair.
            dbMsg = th.getLocalizedMessage();
            MetricsLog.errorFormatted("TraceSQLHelper", "queryAll db error:", dbMsg);
            //上报错误
            Map<String, String> customInfo = new HashMap<>();
            customInfo.put("method", "queryAll");
            customInfo.put("errorType", th.getLocalizedMessage());
            this.reportError(th, customInfo);
        } finally {
            StreamUtils.closeQuietly(cursor);
        }
        return new Pair<>(dbMsg, contentValuesList);
    }

    /**
     * DAILY and any other unmatched value map to dailyHelper, so DAILY never gets null from here.
     */
    public SQLiteOpenHelper getHelper(TrafficDbType type) {
        switch (type) {
            case START:
                return this.startHelper;
            case TEN_MIN:
                return this.tenMinHelper;
            case PROCESS:
                return this.processHelper;
            case BACKGROUND:
                return this.bgHelper;
            case DAILY:
            default:
                return this.dailyHelper;
        }
    }

    /**
     * Writes the same batch to every enabled database in enum order, DAILY first, each in its own
     * transaction. A failure in one database does not stop the others.
     */
    public synchronized void updateData(List<ContentValues> cvs, String selection, List<String> columns) {
        // 先获取进程锁再写入数据
        ProcessLock processLock = null;
        try {
            Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
            ReentrantLock threadLock = ProcessLock.threadLock;
            if (context != null) {
                // The process lock is only taken when an application context exists; the finally
                // block releases it once all databases are done.
                processLock = new ProcessLock(context);
            }
            CIPStorageCenter storageCenter = CIPStorageCenter.instance(MetricsManager.getInstance().context, "new_metrics_trace_config", 2);
            for (TrafficDbType dbType : TrafficDbType.values()) {
                SQLiteOpenHelper sqLiteOpenHelper = this.getHelper(dbType);
                if (sqLiteOpenHelper == null) {
                    continue;
                }
                // Background rows are written only while background counting has started and its
                // trace is not yet reported; either stored flag missing counts as false.
                if (dbType == TrafficDbType.BACKGROUND) {
                    // 后台流量已开始统计且尚未上报时才向此表插入数据
                    boolean isInBGTraceStartTimeResume = storageCenter.getBoolean("is_bg_mobile_start_counting", false);
                    boolean isTraceReported = storageCenter.getBoolean("is_bg_trace_reported", false);
                    if (!isInBGTraceStartTimeResume || isTraceReported) {
                        continue;
                    }
                }
                // getLong defaults to -1 when no start time is stored, and that skips the START
                // database.
                if (dbType == TrafficDbType.START && storageCenter.getLong("process_start_time", -1) < 0) {
                    // 未记录进程启动时间则不插入数据
                    continue;
                }
                int retryCount = 0;
                ContentValues cv = null;
                SQLiteDatabase db = null;
                SQLiteDatabaseLockedException dbLockedException = null;
                // Only a locked database is retried. The delays are about 200, 400 and 800 ms plus
                // up to 10% jitter, and the sleep also follows the third failure.
                while (retryCount < 3) {
                    try {
                        this.reopenIfReadOnly(sqLiteOpenHelper);
                        db = sqLiteOpenHelper.getWritableDatabase();
                        db.beginTransaction();
                        // All rows share one transaction, so a failure in any row rolls the whole
                        // batch back for this database; cv keeps the last row tried for the error
                        // log.
                        for (ContentValues row : cvs) {
                            cv = row;
                            this.mergeRecord(dbType, db, cv, selection, columns);
                        }
                        db.setTransactionSuccessful();
                        MetricsLog.debugFormatted("TraceSQLHelper", "updateData 数据库:", dbType.fileName, "，更新成功，cvs:", cvs);
                        break;
                    } catch (SQLiteDatabaseLockedException e) {
                        dbLockedException = e;
                        // 数据库被锁定，重试次数加一
                        retryCount++;
                        MetricsLog.debugFormatted("TraceSQLHelper", "updateData 数据库:", dbType.fileName, "锁定，重试次数:", retryCount);
                        try {
                            Thread.sleep(getRetryDelay(retryCount));
                        } catch (InterruptedException ex) {
                            Thread.currentThread().interrupt();
                        }
                    } catch (Throwable th) {
                        MetricsLog.errorFormatted("TraceSQLHelper", "updateData 数据库:", dbType.fileName, "，更新失败 error:", th.getLocalizedMessage(), "，cv:", cv);
                        //上报错误
                        Map<String, String> customInfo = new HashMap<>();
                        customInfo.put("method", "updateData");
                        customInfo.put("errorType", th.getLocalizedMessage());
                        this.reportError(th, customInfo);
                        break;
                    } finally {
                        // The finally block also runs after break. endTransaction commits only if
                        // setTransactionSuccessful was reached, and otherwise rolls back.
                        if (db != null) {
                            try {
                                if (db.isOpen() && db.inTransaction()) {
                                    db.endTransaction();
                                }
                            } catch (Exception e) {
                                MetricsLog.errorFormatted("TraceSQLHelper", "updateData 数据库:", dbType.fileName, "，结束事务失败 error:", e.getLocalizedMessage());
                            }
                        }
                    }
                }
                // Reached only when all three attempts hit a locked database; a success after a
                // lock leaves retryCount below 3.
                if (dbLockedException != null && retryCount >= 3) {
                    MetricsLog.errorFormatted("TraceSQLHelper", "updateData 数据库:", dbType.fileName, "锁定，重试三次仍无法获取锁，更新失败，cvs:", cvs);
                    //上报错误
                    Map<String, String> customInfo = new HashMap<>();
                    customInfo.put("method", "updateData");
                    customInfo.put("errorType", "SQLiteDatabaseLockedException");
                    this.reportError(dbLockedException, customInfo);
                }
            }
        } catch (IOException e) {
            MetricsLog.errorFormatted("TraceSQLHelper", "updateData 进程锁获取失败 error:", e.getLocalizedMessage());
            //上报错误
            Map<String, String> customInfo = new HashMap<>();
            customInfo.put("method", "updateData");
            customInfo.put("errorType", e.getLocalizedMessage());
            this.reportError(e, customInfo);
        } finally {
            if (processLock != null) {
                try {
                    processLock.release();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 合并记录：已存在则累加数值字段，否则插入
     *
     * @param dbType      dbType
     * @param db          db
     * @param row         数据对象
     * @param selection   查询条件
     * @param targetField 查询条件对应的字段
     */
    public void mergeRecord(TrafficDbType dbType, SQLiteDatabase db, ContentValues row, String selection, List<String> targetField) {
        // selection must hold one "?" per targetField entry, in the same order. For DAILY with
        // selection "traffic_key=? AND type=?" and targetField [traffic_key, type], the query
        // becomes "date=? AND traffic_key=? AND type=?" with the arguments [today, key, type].
        String whereClause = selection;
        // The copy gets the date for DAILY, so the caller's row is left unchanged.
        ContentValues cv = new ContentValues(row);
        String[] selectionArgs;
        int i;
        if (dbType == TrafficDbType.DAILY) {
            cv.put("date", TimeUtil.currentSysDate());
            whereClause = "date=? AND " + whereClause;
            selectionArgs = new String[targetField.size() + 1];
            List<String> fields = new ArrayList<>(targetField);
            fields.add(0, "date");
            for (i = 0; i < fields.size(); i++) {
                selectionArgs[i] = cv.getAsString(fields.get(i));
            }
        } else {
            selectionArgs = new String[targetField.size()];
            for (i = 0; i < targetField.size(); i++) {
                selectionArgs[i] = row.getAsString(targetField.get(i));
            }
        }
        // The select step and then the update or insert run on the caller's db, inside its
        // transaction.
        Cursor cursor = db.query("detail", null, whereClause, selectionArgs, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            ContentValues toUpdate = new ContentValues();
            // Only these counters are summed; columns not listed, and counters the row does not
            // carry, keep their stored values. For example, a stored value of 100 plus an incoming
            // 30 gives 130.
            String[] numericKeys = {"value", "up", "down", "wifi", "mobile", "foreground", "background", "count"};

            for (String key : numericKeys) {
                int colIndex = cursor.getColumnIndex(key);
                if (colIndex != -1 && row.get(key) != null) {
                    // getLong returns 0 for a NULL column, so a NULL stored counter becomes the
                    // incoming value.
                    long currentVal = cursor.getLong(colIndex);
                    toUpdate.put(key, currentVal + row.getAsLong(key));
                }
            }
            String customMsg = row.getAsString("custom_msg");
            // 有自定义消息时以新值覆盖
            if (!TextUtils.isEmpty(customMsg)) {
                toUpdate.put("custom_msg", customMsg);
            }

            db.updateWithOnConflict("detail", toUpdate, whereClause, selectionArgs, SQLiteDatabase.CONFLICT_NONE);
        } else {
            // A new row is inserted from the copy, so DAILY rows get today's date.
            db.insertWithOnConflict("detail", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 删除历史数据
     *
     * @param dbType         dbType
     * @param sysDate        每日流量中该日期及之前的数据会被删除
     * @param deleteFromCall 调用处
     */
    public synchronized void deleteData(TrafficDbType dbType, String sysDate, String deleteFromCall) throws SQLiteException {
        // For DAILY, rows whose date compares as text at or before sysDate are removed; every
        // other type loses all its rows. A null helper returns at once.
        SQLiteOpenHelper sqLiteOpenHelper = getHelper(dbType);
        if (sqLiteOpenHelper == null) {
            return;
        }
        int maxRetries = 3;
        int retryCount = 0;
        SQLiteDatabase db = null;
        SQLiteDatabaseLockedException dbLockedException = null;
        Throwable unknownException = null;
        long originalDbSize = 0L;
        int totalDeleteRows = 0;
        while (retryCount < maxRetries) {
            try {
                this.reopenIfReadOnly(sqLiteOpenHelper);
                db = sqLiteOpenHelper.getWritableDatabase();
                db.beginTransaction();
                // The size is taken before deleting so the finally block can report the
                // difference; that difference can be zero because SQLite keeps freed pages in the
                // file unless it is vacuumed.
                originalDbSize = new File(db.getPath()).length();
                totalDeleteRows = dbType == TrafficDbType.DAILY ? db.delete("detail", "date<=?", new String[]{sysDate})
                        : db.delete("detail", null, null);
                db.setTransactionSuccessful();
                // The return runs the finally block first, which commits and reports the cleanup
                // when rows were removed; a success never reaches the recreate step below.
                return;
            } catch (SQLiteDatabaseLockedException e) {
                // 数据库被锁定，重试次数加一
                dbLockedException = e;
                retryCount++;
                try {
                    Thread.sleep(getRetryDelay(retryCount));
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            } catch (Throwable th) {
                // Errors other than locking are not retried; the loop ends, the error is reported
                // below, and the recreate step may follow.
                unknownException = th;
                MetricsLog.errorFormatted("TraceSQLHelper", "deleteAll 数据库:", dbType.fileName, "，删除失败 error:", unknownException.getLocalizedMessage(), "，日期:", sysDate, "，尝试删除行数:", totalDeleteRows, "，数据库初始大小（byte）:", originalDbSize, "，来源:", deleteFromCall);
                break;
            } finally {
                if(db != null) {
                    try {
                        if (db.isOpen() && db.inTransaction()) {
                            db.endTransaction();
                            // The cleanup is reported only when rows were counted, which happens
                            // only on a successful delete, so a failed attempt reports nothing
                            // here.
                            if (totalDeleteRows > 0) {
                                long deletedDbSize = originalDbSize - new File(db.getPath()).length();
                                MetricsLog.infoFormatted("TraceSQLHelper", "deleteAll 数据库:", dbType.fileName, "删除成功，日期", sysDate, "及之前的数据都被删除，删除行数:", totalDeleteRows, "，删除大小（byte）:", deletedDbSize, "，来源:", deleteFromCall);
                                this.reportCleanData(dbType.fileName, totalDeleteRows, deletedDbSize, deleteFromCall);
                            }
                        }
                    } catch (Exception e) {
                        MetricsLog.errorFormatted("TraceSQLHelper", "deleteAll 数据库:", dbType.fileName, "，结束事务失败 error:", e.getLocalizedMessage(), "，日期:", sysDate, "，尝试删除行数:", totalDeleteRows, "，数据库初始大小（byte）:", originalDbSize, "，来源:", deleteFromCall);
                    }
                }
            }
        }

        if (dbLockedException != null && retryCount >= maxRetries) {
            MetricsLog.errorFormatted("TraceSQLHelper", "deleteAll 数据库:", dbType.fileName, "锁定，重试三次仍无法获取锁，删除失败，日期:", sysDate, "，尝试删除行数:", totalDeleteRows, "，数据库初始大小（byte）:", originalDbSize, "，来源:", deleteFromCall);
            //上报错误
            Map<String, String> customInfo = new HashMap<>();
            customInfo.put("method", "deleteAll");
            customInfo.put("date", sysDate);
            customInfo.put("errorType", "SQLiteDatabaseLockedException");
            this.reportError(dbLockedException, customInfo);
        } else if (unknownException != null) {
            //上报错误
            Map<String, String> customInfo = new HashMap<>();
            customInfo.put("method", "deleteAll");
            customInfo.put("date", sysDate);
            customInfo.put("errorType", unknownException.getLocalizedMessage());
            this.reportError(unknownException, customInfo);
        }
        // Reached only after the delete failed: either all attempts hit a locked database or
        // another error broke the loop.
        if (MetricsConfigManager.getInstance().getConfig().getTrafficConfig().isDeleteTrafficDBEnable) {
            // 删除失败时，直接删除并重建数据库
            deleteAndRecreateDatabase(sqLiteOpenHelper, dbType);
        }
    }

    /**
     * Reads the file size through a readable database, closes the helper, then deletes the file
     * with Context.deleteDatabase. On success it installs a new singleton, which opens fresh
     * helpers; this object's helper stays closed.
     */
    public void deleteAndRecreateDatabase(SQLiteOpenHelper sqLiteOpenHelper, TrafficDbType dbType) {
        long size = 0;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = sqLiteOpenHelper.getReadableDatabase();
            size = new File(sqLiteDatabase.getPath()).length();
        } catch (Throwable e) {
            MetricsLog.errorFormatted("TraceSQLHelper", "deleteAndRecreateDatabase 获取数据库:", dbType.fileName, "大小失败 error:", e.getLocalizedMessage());
        } finally {
            try {
                // The helper is closed only if a database was opened, so deleteDatabase does not
                // remove a file this object still has open.
                if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
                    sqLiteOpenHelper.close();
                }
            } catch (Exception e) {
                MetricsLog.errorFormatted("TraceSQLHelper", "deleteAndRecreateDatabase 关闭数据库:", dbType.fileName, "失败 error:", e.getLocalizedMessage());
            }
        }
        Context context = MetricsManager.getInstance().context;
        try {
            // Size is 0 if the size read failed, and that value is reported either way;
            // reportCleanData drops every name except the daily file here.
            if (context.deleteDatabase(dbType.fileName)) {
                TraceSQLHelper.instance = new TraceSQLHelper(context);
                this.reportCleanData(dbType.fileName, 0, size, "deleteAndRecreateDatabase_success");
                MetricsLog.infoFormatted("TraceSQLHelper", "deleteAndRecreateDatabase 删除并重建数据库:", dbType.fileName, "成功，删除大小:", size);
            } else {
                this.reportCleanData(dbType.fileName, 0, size, "deleteAndRecreateDatabase_fail");
                MetricsLog.errorFormatted("TraceSQLHelper", "deleteAndRecreateDatabase 直接删除数据库:", dbType.fileName, "失败，大小:", size);
            }
        } catch (Exception e) {
            MetricsLog.errorFormatted("TraceSQLHelper", "deleteAndRecreateDatabase 直接删除数据库:", dbType.fileName, "出错 error:", e.getLocalizedMessage());
        }
    }

    /**
     * 若数据库是只读的，则重新创建数据库
     *
     * @param sqLiteOpenHelper 数据库
     */
    public void reopenIfReadOnly(SQLiteOpenHelper sqLiteOpenHelper) {
        // The flag is checked again under the class lock so only one thread rebuilds the
        // singleton. The helper passed in is closed, and the caller's next getWritableDatabase
        // opens it again.
        if (dbReadOnly) {
            synchronized (TraceSQLHelper.class) {
                if (dbReadOnly) {
                    try {
                        sqLiteOpenHelper.close();
                    } catch (Throwable ignored) {
                    }
                    TraceSQLHelper.instance = new TraceSQLHelper(MetricsManager.getInstance().context);
                    dbReadOnly = false;
                }
            }
        }
    }

    /**
     * 指数退避+随机抖动
     */
    public long getRetryDelay(int retryCount) {
        // retryCount must be at least 1. It gives 200 ms for 1, 400 for 2, 800 for 3 and 1600 for
        // 4, then the 2000 ms cap from 5 on; the jitter adds up to 10% more.
        long delay = Math.min(200 * (1L << (retryCount - 1)), 2000); // 指数退避
        return delay + (long) (Math.random() * (delay * 0.1));
    }

    public void reportCleanData(String dbName, int rows, long dbSize, String from) {
        // Only the daily file, "traffic.db" and names containing "-corrupted" are reported; dbName
        // must not be null, since contains is called on it directly.
        if (!TextUtils.equals("traffic_daily.db", dbName) && !TextUtils.equals("traffic.db", dbName) && !dbName.contains("-corrupted")) {
            MetricsLog.debugFormatted("TraceSQLHelper", "reportCleanData 不上报", dbName, "数据库清理结果");
            return;
        }
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("dbName", dbName);
        dataMap.put("deletedRows", rows);
        dataMap.put("source", from);
        dataMap.put("lastColdStartDate", TrafficTraceManager.launchDateTracker.getLastColdStartDate());
        dataMap.put("currentSysDate", TimeUtil.currentSysDate());

        // The database size in bytes is logged as the event value, with the row count, source and
        // dates passed as optional fields.
        Log.Builder log = new Log.Builder("").optional(dataMap).lv4LocalStatus(true).reportChannel(MetricsReportManager.getInstance().reportChannel).tag("mobile.traffic.trace.clean").value(dbSize);
        Babel.log(log.build());
        MetricsLog.debugFormatted("TraceSQLHelper", "reportCleanData 上报清理数据结果:", dataMap);
    }

    /**
     * Each constant names its database file; the declaration order sets the order in which
     * updateData writes the databases.
     */
    public enum TrafficDbType {
        /**
         * 每日流量
         */
        DAILY("traffic_daily.db"),
        /**
         * 启动期间的流量
         */
        START("traffic_start.db"),
        /**
         * 10min 维度的流量
         */
        TEN_MIN("traffic_10min.db"),
        /**
         * 本次进程整体时间的流量
         */
        PROCESS("traffic_process.db"),
        /**
         * 后台运行的流量
         */
        BACKGROUND("traffic_bg.db");

        public final String fileName;

        TrafficDbType(String fileName) {
            this.fileName = fileName;
        }
    }
}
