/*
 * Runnable that reports a finished download, successful or not, to the task's listener. The extras
 * carry success as 1 or 0 and the task's response code.
 */
package com.sankuai.meituan.retrofit2.downloader;

import java.util.Map;

public final class ReportResultTask implements Runnable {
    public final String tag;
    public final DownloadTask task;
    public final boolean success;

    public ReportResultTask(DownloadTask task, boolean success) {
        this.tag = "RetrofitDownloader";
        this.task = task;
        this.success = success;
    }

    @Override
    public final void run() {
        // A null listener or downloadRecord throws inside this try and is swallowed, so the report
        // is skipped quietly.
        try {
            Map<String, Object> extras = DownloadInfoMapper.toMap(task.info);
            extras.put("success", success ? 1 : 0);
            extras.put("response_code", task.responseCode);

            DownloadListener listener = task.listener;
            long downloadTime = task.info.downloadRecord.downloadTime;
            listener.report();
        } catch (Throwable ignored) {
            // ignored
        }
    }
}
