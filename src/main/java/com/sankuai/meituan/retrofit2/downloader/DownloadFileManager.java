/*
 * Owns the downloader's storage directory and prunes old files from it. The constructor resolves
 * the directory and creates it if it is missing. cleanStaleFiles runs on the separate thread
 * started by DownloadManager. It deletes files older than five days, at most once per 48 hours,
 * and keeps the last run time in shared storage. Listing and deleting happen while holding the
 * manager's monitor.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.sankuai.meituan.retrofit2.Logger;

import java.io.File;

public final class DownloadFileManager {
    public final Context context;
    public final File directory;
    public Logger.Callback logger;

    public DownloadFileManager(Context context, Logger.Callback logger) {
        this.context = context;
        this.directory = CIPStorageCenter.requestFilePath(
                context, "mtplatform", "retrofit_download", StorageScope.STORAGE_ONLY
        );
        // If mkdirs fails, cleanStaleFiles returns early because the directory does not exist.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        this.logger = logger;
    }

    public static void cleanStaleFiles(DownloadFileManager manager) {
        // delete stale file in background
        if (!manager.directory.exists() || !manager.directory.isDirectory()) {
            return;
        }
        long lastCleanTime = CIPStorageCenter
                .instance(manager.context, "mtplatform", 2)
                .getLong("download_last_clean_time", 0L);
        // 48 hours is 172,800,000 ms. The stored default of 0 lets the first ever run pass this
        // check.
        if (System.currentTimeMillis() - lastCleanTime <= 1000 * 3600 * 48) { // 2 day
            return;
        }
        synchronized (manager) {
            File[] files = manager.directory.listFiles();
            if (files != null && files.length > 0) {
                manager.log("delete stale file list size: " + files.length);
                for (File file : files) {
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    long lastModified = file.lastModified();
                    long fileAge = System.currentTimeMillis() - lastModified;
                    // 5 days is 432,000,000 ms, which still fits in int. A lastModified of 0 means
                    // the time is unknown, so such files are kept.
                    if (lastModified > 0 && fileAge > 1000 * 3600 * 24 * 5) { // 5 day
                        file.delete();
                        manager.log("delete stale file: " + file.getPath());
                    }
                }
            }
            // The timestamp is written even when nothing was deleted or the listing was null, so
            // the next attempt waits another 48 hours.
            CIPStorageCenter
                    .instance(manager.context, "mtplatform", 2)
                    .setLong("download_last_clean_time", System.currentTimeMillis());
        }
    }

    public final void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }
}
