/*
 * Bundles the downloader's configuration and per-process services. It keeps the call factory, pool
 * size, listener, logger and a concurrent task map. On construction it creates the storage manager
 * and starts a one-off thread that prunes stale downloaded files.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.content.Context;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.Logger;

import java.util.concurrent.ConcurrentHashMap;

public final class DownloadManager {
    public final Context context;
    public final DownloadCallFactory callFactory;
    public final int poolSize;
    public final ConcurrentHashMap tasks = new ConcurrentHashMap();
    public final DownloadListener listener;
    public final Logger.Callback logger;
    public final DownloadFileManager fileManager;

    public DownloadManager(
            Context context,
            DownloadCallFactory callFactory,
            int poolSize,
            Logger.Callback logger,
            DownloadListener listener
    ) {
        this.context = context;
        this.callFactory = callFactory;
        this.poolSize = poolSize;
        this.logger = logger;
        this.listener = listener;
        // Creating the file manager also creates the download directory, so the directory exists
        // before the cleanup thread runs.
        this.fileManager = new DownloadFileManager(context, logger);

        Thread staleFileCleanupThread = Jarvis.newThread(
                "rt-downloader-rsf", new StaleFileCleanupTask(fileManager)
        );
        staleFileCleanupThread.start();
    }

    /**
     * Logging does nothing when no logger was given.
     */
    public final void log(String msg) {
        if (logger != null) {
            logger.log(msg);
        }
    }
}
