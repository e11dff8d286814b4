/*
 * Queries app storage usage on Android 8.0 and later for the volume holding the app's files
 * directory, logging app, data and cache sizes and the time taken.
 */
package com.meituan.metrics.sys;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.storage.StorageManager;

import androidx.annotation.RequiresApi;

import com.meituan.android.common.metricx.utils.MetricsLog;

import java.io.IOException;
import java.util.UUID;

/**
 * 存储信息获取类
 */
public final class StorageStatsHelper {

    /**
     * 获取App存储信息
     * @param context Context
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static StorageStats queryAppStorageStats(Context context) {
        // Monotonic start time; the logged cost is the elapsed milliseconds of the volume lookup
        // and query.
        long tRealtime = SystemClock.elapsedRealtime();
        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Resolves the storage volume of the internal files directory so stats cover that
            // volume for this app's uid.
            UUID uuid = storageManager.getUuidForPath(context.getFilesDir());
            StorageStats stats = storageStatsManager.queryStatsForUid(uuid, context.getApplicationInfo().uid);
            MetricsLog.debug("Metrics", "App size: " + stats.getAppBytes() + " bytes, Data size: " + stats.getDataBytes() + " bytes, Cache size: " + stats.getCacheBytes() + " bytes, cost " + (SystemClock.elapsedRealtime() - tRealtime));
            return stats;
        } catch (IOException e) {
            // Callers get null when the lookup or query throws IOException, so they must check the
            // result.
            return null;
        }
    }
}
