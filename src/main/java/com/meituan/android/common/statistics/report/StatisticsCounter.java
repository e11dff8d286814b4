/*
 * Keeps static counters shared across callers. A cached-event count is persisted under
 * "cached_count", and the current day's date string is derived from "last_sync_count_timestamp".
 * loadCounters fills them once from storage, and resetDailyCount zeroes the count when the clock's
 * date moves on. checkAndRebuildDatabase deletes the event database once both the stored count and
 * the file size pass fixed limits, and it reports the outcome through CatMonitor.
 */
package com.meituan.android.common.statistics.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.meituan.android.common.statistics.cache.EventCache;
import com.meituan.android.common.statistics.cache.EventDbHelper;
import com.meituan.android.common.statistics.cat.CatMonitor;
import com.meituan.android.common.statistics.utils.CacheMonitor;
import com.meituan.android.common.statistics.utils.DateUtil;
import com.meituan.android.time.SntpClock;

import org.json.JSONObject;

public final class StatisticsCounter {
    public static int cachedCount;
    public static String todayDate;
    public static int pendingCount;
    public static long lastSyncTimestamp;

    public static void saveCachedCount(Context context, int count) {
        CacheMonitor monitor = CacheMonitor.getInstance(context);
        // setInteger returns true on success. Only a failed write reports a "cip_set" event
        // carrying the count.
        if (monitor.storageCenter.setInteger("cached_count", count)) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("count", count);
        } catch (Exception unused) {
        }
        CatMonitor.CatMonitorHolder.instance.reportEvent("cip_set", jSONObject);
    }

    public static void checkAndRebuildDatabase(Context context, EventCache eventCache) {
        if (context == null || eventCache == null) {
            return;
        }
        CacheMonitor monitor = CacheMonitor.getInstance(context);
        // 104857600 bytes is 100 × 1024 × 1024, i.e. 100 MiB.
        long longValue = 104857600;
        int integer = monitor.storageCenter.getInteger("cached_count", 0);
        // Both limits must be exceeded. For example, a count of 600000 with a 50 MiB database
        // keeps the database.
        if (integer >= 500000) {
            // eventCache must be an EventDbHelper, or this cast throws ClassCastException.
            long dbSize = ((EventDbHelper) eventCache).getDbSize();
            if (dbSize > longValue) {
                String str = null;
                boolean z = false;
                try {
                    // If deletion throws, result stays false and the exception text becomes the
                    // reported reason.
                    z = SQLiteDatabase.deleteDatabase(context.getDatabasePath("mt-statistics-db-cache"));
                } catch (Exception e) {
                    str = e.toString();
                }
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("result", z);
                    jSONObject.put("reason", str);
                    jSONObject.put("upload_count", integer);
                    jSONObject.put("cache_disk_size", dbSize);
                } catch (Exception unused) {
                }
                jSONObject.toString();
                CatMonitor.CatMonitorHolder.instance.reportEvent("db_rebuild", jSONObject);
            }
        }
    }

    public static synchronized void loadCounters(Context context) {
        // A non-null todayDate marks the counters as loaded. Later calls return at once, and
        // synchronized keeps concurrent first calls from loading twice.
        if (todayDate != null) {
            return;
        }
        long lastSync = CacheMonitor.getInstance(context).storageCenter.getLong("last_sync_count_timestamp", 0L);
        // With no stored timestamp this formats epoch 0.
        todayDate = DateUtil.formatDate(lastSync);
        cachedCount = CacheMonitor.getInstance(context).storageCenter.getInteger("cached_count", 0);
    }

    public static synchronized void resetDailyCount(Context context) {
        long currentTimeMillis = SntpClock.currentTimeMillis();
        String date = DateUtil.formatDate(currentTimeMillis);
        String str = todayDate;
        // On the same day this returns early. If loadCounters never ran, todayDate is null, so the
        // first call always resets.
        if (TextUtils.equals(date, str)) {
            return;
        }
        todayDate = date;
        // Persisting the timestamp lets loadCounters derive the new date on a later start.
        CacheMonitor.getInstance(context).storageCenter.setLong("last_sync_count_timestamp", currentTimeMillis);
        cachedCount = 0;
        saveCachedCount(context, 0);
    }
}
