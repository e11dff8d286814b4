/*
 * Checks whether the monitor's connectivity manager reports a connected active network, and does
 * nothing more when it does not. When connected, it resends every pending entry taken from the
 * upload cache through LoganCenter. Then, if vipReportEnable is on, it lets VipReporter decide
 * whether to start a VIP report. Any exception ends the run silently.
 */
package com.dianping.networklog;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkAwareFlusher implements Runnable {

    public NetworkAwareFlusher(NetworkChangeReceiver networkMonitor) {
        this.networkMonitor = networkMonitor;
    }

    public final NetworkChangeReceiver networkMonitor;

    @Override
    public final void run() {
        try {

            // 检查网络状态
            ConnectivityManager connectivityManager = networkMonitor.connectivityManager;
            boolean isNetworkAvailable;
            if (connectivityManager == null) {
                isNetworkAvailable = false;
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                isNetworkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
            }
            if (!isNetworkAvailable) {
                return;
            }
            //发送持久化重传任务
            LogUploadCache cache = LogUploadCache.LogUploadCacheHolder.instance;
            // Each entry is resent as a single-date request carrying its stored unionId, Wi-Fi
            // requirement, size limit, force flag, source and failed directory list.
            for (ResendTask task : cache.takePendingEntries()) {
                LoganCenter.getInstance().sendReport(new String[]{task.sendDate}, task.unionId, task.isMustWifi, task.maxFileSize,
                        0, true, task.isForce, task.source, null, null, task.failedUploadFileDirList, -1L);
            }
            // 检查是否需要执行VIP上报
            LoganNewConfig.fetchConfig();
            if (LoganNewConfig.vipReportEnable) {
                VipReporter.shouldReportVip();
            }

        } catch (Exception ignored) {
        }
    }
}
