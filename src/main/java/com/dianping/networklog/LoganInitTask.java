/*
 * Finishes startup on the main looper; startLoganThread posts one per call. In the main process it
 * refreshes config and resends uploads held in LogUploadCache, unless network is required and
 * missing. It also registers a connectivity receiver and may start VipReporter. In every process
 * it registers a BackgroundStateListener for the center and starts the stats task.
 */
package com.dianping.networklog;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dianping.networklog.monitor.LogStats;
import com.dianping.networklog.monitor.LogStatsTask;
import com.dianping.networklog.LogUtils;
import com.sankuai.common.utils.ProcessUtils;

import dianping.com.nvlinker.NVLinker;

public final class LoganInitTask implements Runnable {
    public final LoganCenter center;
    public final Context context;
    public final LogUploadCache reports;

    @Override
    public final void run() {
        if (ProcessUtils.isMainProcess(context)) {
            LoganNewConfig.fetchConfig();
            Context centerContext;
            // Retries are skipped only when config requires network, the center has a context, and
            // that context shows no network. With a null center context they go ahead.
            if (LoganNewConfig.retryNeedNetwork && (centerContext = center.context) != null
                    && !com.sankuai.common.utils.NetworkUtils.isNetworkAvailable(centerContext)) {
                LogUtils.logEvent("LoganCenter");
            } else {
                // Entries are taken from the cache only on this branch, so a skipped retry leaves
                // them where they are.
                for (ResendTask record : reports.takePendingEntries()) {
                    center.appendImportLog(String.format("LoganCenter 上报/回捞重试: SendDate - %s; TaskId - %s; Files - %s",
                            record.sendDate, record.unionId, record.failedUploadFileDirList.toString()));
                    // Each record resends one date as sourceType 0 with isRetry true. Its failed
                    // directories are passed as dirs so that sendReport rebuilds the file list;
                    // environment and bizId are null and receivePushTime is -1.
                    center.sendReport(new String[]{record.sendDate}, record.unionId, record.isMustWifi, record.maxFileSize,
                            0, true, record.isForce, record.source, null, null, record.failedUploadFileDirList, -1L);
                }
            }

            IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            try {
                // A failed registration is ignored so that the rest of startup still runs.
                context.registerReceiver(new NetworkChangeReceiver(), filter);
            } catch (Exception e) {
            }

            LoganNewConfig.fetchConfig();
            if (LoganNewConfig.vipReportEnable) {
                if (Logan.getContext() != null) {
                    Context appContext = Logan.getContext();
                    if (ProcessUtils.isMainProcess(appContext)) {
                        VipReporter.reportTag = NVLinker.getUnionID();
                        LogUtils.logEvent("LoganVipReporter");
                        // Needs a non-empty union id and vipEnabled still false. Setting the flag
                        // before scheduling means a later init task will not schedule a second
                        // report task.
                        if (!TextUtils.isEmpty(VipReporter.reportTag) && !VipReporter.vipEnabled) {
                            VipReporter.vipEnabled = true;
                            VipReporter.scheduler.execute(new VipReportTask());
                        }
                    } else {
                        LogUtils.logEvent("LoganVipReporter");
                    }
                } else {
                    LogUtils.logEvent("LoganVipReporter");
                }
            }
        }

        NVLinker.registerBackgroundStateListener(new BackgroundStateListener(center));
        LogStats.EXECUTOR.execute(new LogStatsTask(LogStats.INSTANCE, center.context, new LoganCallback()));
    }

    public LoganInitTask(LoganCenter center, Context context, LogUploadCache reports) {
        this.center = center;
        this.context = context;
        this.reports = reports;
    }
}
