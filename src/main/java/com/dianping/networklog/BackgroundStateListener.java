/*
 * Reacts to the app moving between foreground and background. On entering the background it logs
 * the event and saves the in-memory log bookkeeping from LogFileOps to shared preferences. It also
 * persists the log index when warn logging is on, and can queue a flush task for the writer
 * thread. On either transition it drives VipReporter. The queue and the writer thread belong to
 * the LoganCenter passed to the constructor; everything else is static state in other classes.
 */
package com.dianping.networklog;

import android.content.Context;
import android.content.SharedPreferences;

import com.dianping.networklog.BackgroundHelper;
import com.dianping.networklog.LogFileOps;
import com.dianping.networklog.LogUtils;
import com.dianping.networklog.PrefsUtils;

import dianping.com.nvlinker.NVLinker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BackgroundStateListener implements NVLinker.AppBackgroundStateListener {
    public final LoganCenter center;

    @Override
    public final void onBackgroundStateChanged(boolean background) {
        if (background) {
            center.appendImportLog("app enter background");
            BackgroundHelper.recordBackground();
            // 存在日志数据，持久化
            ConcurrentHashMap<Integer, Boolean> typeFlags = LogFileOps.typeFlags;
            // Preferences are written only when at least one of the three maps holds data and
            // LogFileOps allows persisting, so a background switch with nothing recorded costs no
            // disk write.
            if ((!typeFlags.isEmpty() || !LogFileOps.longValues.isEmpty() || !LogFileOps.timeValues.isEmpty()) && LogFileOps.isPersistable()) {
                Context context = Logan.getContext();
                SharedPreferences.Editor editor = null;
                if (context != null) {
                    SharedPreferences preferences = PrefsUtils.getPreferences(context);
                    if (preferences != null) {
                        editor = preferences.edit();
                    }
                }
                // A missing context or missing preferences leaves the editor null, and the save is
                // skipped without any report.
                if (editor != null) {
                    for (Map.Entry<Integer, Boolean> entry : typeFlags.entrySet()) {
                        // Type flags are stored under keys built from their integer type, while
                        // the two long maps already use their string keys directly.
                        editor.putBoolean(LogFileOps.getTypeFlagKey(entry.getKey().intValue()),
                                entry.getValue().booleanValue());
                    }
                    for (Map.Entry<String, Long> entry : LogFileOps.longValues.entrySet()) {
                        editor.putLong(entry.getKey(), entry.getValue().longValue());
                    }
                    for (Map.Entry<String, Long> entry : LogFileOps.timeValues.entrySet()) {
                        editor.putLong(entry.getKey(), entry.getValue().longValue());
                    }
                    // apply() writes asynchronously, so the background callback does not wait on
                    // disk.
                    editor.apply();
                }
            }

            if (LoganNewConfig.isWarnEnabled()) {
                //持久化 index
                LogIndexManager.LogIndexManagerHolder2.instance.indexState.persistIndex();
            }


            if (LoganNewConfig.enableBackgroundFlush) {
                try {
                    // The task is queued if a writer thread exists or the center is still enabled,
                    // since the process check may still be running. The thread is woken only when
                    // it exists; otherwise the task waits in the queue until the thread starts.
                    if (center.loganThread != null || center.enabled) {
                        LogTask logTask = new LogTask();
                        // Type 3 is the task queued for the background flush; send tasks elsewhere
                        // use type 2.
                        logTask.type = 3;
                        center.pendingQueue.add(logTask);
                        if (center.loganThread != null) {
                            center.loganThread.wakeUp();
                        }
                    }
                } catch (Throwable throwable) {
                }
            }
        }

        // Config is refreshed on every transition so that the VIP flags read next are current.
        LoganNewConfig.fetchConfig();
        if (LoganNewConfig.vipReportEnable && VipReporter.vipEnabled && Logan.getContext() != null) {
            LogUtils.logEvent("LoganVipReporter");
            if (background) {
                // Going to the background marks the last result false and starts a new report only
                // when a network is connected. Returning to the foreground marks it true and
                // schedules a report task instead.
                VipReporter.lastReportResult = false;
                if (VipReporter.isNetworkConnected()) {
                    // 在切到后台时取消上次上报，开始新的上报
                    VipReporter.cancelPendingReport();
                    VipReporter.tryReport(true);
                }
            } else {
                VipReporter.lastReportResult = true;
                VipReporter.scheduler.execute(new VipReportTask());
            }
        }
    }


    public BackgroundStateListener(LoganCenter center) {
        this.center = center;
    }
}
