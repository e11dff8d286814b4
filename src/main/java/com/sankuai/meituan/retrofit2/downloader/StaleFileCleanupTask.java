/*
 * Runnable used as the body of DownloadManager's cleanup thread: it logs, then runs
 * cleanStaleFiles, and any Throwable ends it silently.
 */
package com.sankuai.meituan.retrofit2.downloader;

public final class StaleFileCleanupTask implements Runnable {
    public final DownloadFileManager manager;

    public StaleFileCleanupTask(DownloadFileManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            manager.log("tryRemoveStaleFile...");
            DownloadFileManager.cleanStaleFiles(manager);
        } catch (Throwable ignored) {
        }
    }
}
