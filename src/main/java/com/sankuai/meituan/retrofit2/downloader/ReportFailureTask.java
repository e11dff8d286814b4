/*
 * Runnable that reports a failed download to the manager's listener, building an extras map marked
 * success 0. It does nothing when no listener is set.
 */
package com.sankuai.meituan.retrofit2.downloader;

import java.util.Map;

public final class ReportFailureTask implements Runnable {
    public final DownloadManager downloader;
    public final DownloadInfo info;

    public ReportFailureTask(DownloadManager downloader, DownloadInfo info) {
        this.downloader = downloader;
        this.info = info;
    }

    @Override
    public final void run() {
        // Any Throwable, including one from a null downloadRecord, is swallowed, so reporting
        // never breaks the calling thread.
        try {

            if (downloader.listener != null) {
                Map<String, Object> extras = DownloadInfoMapper.toMap(info);
                extras.put("success", 0);
                long downloadTime = info.downloadRecord.downloadTime;
                downloader.listener.report();
            }
        } catch (Throwable ignored) {
            // ignored
        }
    }
}
