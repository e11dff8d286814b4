/*
 * Runs at app start to close out the previous run's background-exception record. It reads the
 * state stored for the last process, attaches that process's exit info and classifies how the
 * process ended. When the last run had gone to background at least once, it reports a copy of the
 * record with the monitor's formatter. Every path that finishes resets BgExpStateManager and sets
 * monitor.initialized, which StateChangeMonitor's foreground and background tasks wait for before
 * touching state.
 */
package com.meituan.metrics.common;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;
import android.os.Build;

import com.meituan.android.common.metricx.helpers.AppContextHolder;
import com.meituan.android.common.metricx.utils.MetricsLog;
import com.meituan.metrics.MetricsReporter;
import com.meituan.metrics.exitinfo.ExitInfoManager;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public final class AppInitTask implements Runnable {
    @Override
    public final void run() {
        // The current pid is stored first, so the pid comparison below and StateChangeMonitor's
        // importance scan both see this process.
        this.monitor.pid = android.os.Process.myPid();
        Context context = AppContextHolder.InstanceHolder.INSTANCE.getContext();
        BgExpStateManager instance = BgExpStateManager.INSTANCE;

        BgExpStateManager.StateEditor dbEditor = instance.new StateEditor(true);

        long lastPid = dbEditor.getLong(16, -1L);//pid
        long state = dbEditor.getLong(14, -1);//last bg state
        long bgCount = dbEditor.getLong(25, -1L);//bg count
        long launchTime = dbEditor.getLong(22, -1L);
        long lastBgTime = dbEditor.getLong(15, -1);
        StateChangeMonitor instance2 = monitor;
        ApplicationExitInfo info = null;
        // An exit info cached for the same pid is reused; otherwise ExitInfoManager is asked about
        // the stored pid.
        if (ExitInfoCache.cachedPid == ((int) lastPid)) {
            info = ExitInfoCache.lastExitInfo;
        }
        instance2.lastExitInfo = info;
        if (instance2.lastExitInfo == null) {
            instance2.lastExitInfo = ExitInfoManager.getInstance().getExitInfo(context, (int) lastPid);
        }
        // A missing launch time (-1) is filled with the current time, so key 22 holds a value
        // before the gap below and any report are computed.
        if (launchTime == -1) {
            launchTime = System.currentTimeMillis();
            dbEditor.put2(22, launchTime);
        }
        // Stores the gap between the last background switch and the launch in whole seconds. For
        // example, 1,000,000 and 1,090,500 ms give 90, because integer division drops the
        // remainder.
        if (lastBgTime != -1) {
            dbEditor.put2(26, (launchTime - lastBgTime) / 1000);
        }
        MetricsLog.debugFormattedSafe("Metrics.BgExp", "onAppInit: %s", (Object) dbEditor.toJsonString());
        // A pid of -1 means nothing was stored for a previous process. State 1 is the value
        // onBackground writes when the app goes to background.
        boolean firstStart = lastPid == -1;
        boolean lastInBg = state == 1;

        if (firstStart) {//first start
            MetricsLog.debug("Metrics.BgExp", "onAppInit: first start");
            instance.reset();
            monitor.initialized = true;
        } else if (StateChangeMonitor.isDurationExpired(monitor, dbEditor.getLong(15, -1L))) {
            // A record whose background timestamp is older than the configured duration is
            // discarded without a report.
            instance.reset();
            monitor.initialized = true;
            MetricsLog.debug("Metrics.BgExp", "onAppInit: duration expired");
        } else {
            String string = dbEditor.getString(20, "null");
            // Any stored outcome other than the three crash strings becomes "FOOM", which the exit
            // info handling below may overwrite.
            if (!"ANR".equals(string) && !"JAVA_CRASH".equals(string) && !"NATIVE_CRASH".equals(string)) {
                dbEditor.put2(20, "FOOM");
            }
            StateChangeMonitor instance3 = monitor;
            // Only a different pid counts as a previous process. If there is no exit info, or the
            // API level is below 30 (where ApplicationExitInfo does not exist), the record is
            // reset and nothing is reported.
            if (lastPid != instance3.pid) {
                if (lastInBg) {
                    if (instance3.lastExitInfo == null) {
                        instance.reset();
                        monitor.initialized = true;
                        return;
                    } else if (Build.VERSION.SDK_INT < 30) {
                        instance.reset();
                        monitor.initialized = true;
                        return;
                    } else {
                        int reason = monitor.lastExitInfo.getReason();
                        // Reasons 1, 10 and 11 are ApplicationExitInfo's exit-self, user-requested
                        // and user-stopped codes. Any other reason sets key 24 to 1.
                        boolean voluntary = reason == 10 || reason == 11 || reason == 1;
                        if (voluntary) {
                            dbEditor.put2(20, "USER_KILL");
                            MetricsLog.debug("Metrics.BgExp", "onAppInit: last exit is voluntary.");
                        } else {
                            dbEditor.put2(24, 1);
                            MetricsLog.debug("Metrics.BgExp", "onAppInit: find exception exit");
                        }
                        dbEditor.put2(17, monitor.lastExitInfo.getReason());
                        // getPss is in kilobytes, so multiplying by 1024 stores bytes. These
                        // writes come before the copy below so that they reach the report.
                        dbEditor.put2(1, monitor.lastExitInfo.getPss() * 1024L);
                        dbEditor.put2(18, monitor.lastExitInfo.getImportance());
                        dbEditor.put2(19, monitor.lastExitInfo.getDescription());
                    }
                } else {
                    MetricsLog.debug("Metrics.BgExp", "onAppInit: fg exit");
                }
            }
            // A run that never went to background (a count below 1, including the -1 default) is
            // reset without a report.
            if (bgCount < 1) {
                MetricsLog.debug("Metrics.BgExp", "onAppInit: never enter bg");
            } else {
                // Key 36, and possibly key 22, are added to the object returned by copy rather
                // than through the editor.
                JSONObject copy = dbEditor.copy();
                try {
                    Objects.requireNonNull(monitor);
                    // 没有任何运行中的任务时视为被拉活启动
                    int checkPullAlive;
                    // The code is -1 when no context or ActivityManager is available, 0 when
                    // getRunningTasks returns a task, and 1 when it returns none. Any throw in
                    // this block is swallowed and the report still goes out.
                    if (context != null) {
                        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        if (activityManager != null) {
                            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                            if (runningTasks != null && !runningTasks.isEmpty()) {
                                checkPullAlive = 0;
                            } else {
                                checkPullAlive = 1;
                            }
                        } else {
                            checkPullAlive = -1;
                        }
                    } else {
                        checkPullAlive = -1;
                    }
                    MetricsLog.debug("Metrics.BgExp", "checkAndReportPullAlive: isPullAlive: " + checkPullAlive);
                    copy.put(String.valueOf(36), checkPullAlive);
                    if (checkPullAlive == 1) {
                        // For a launch with no running task, key "22" takes the previous exit's
                        // timestamp.
                        copy.put(String.valueOf(22), monitor.lastExitInfo.getTimestamp());
                    }
                } catch (Throwable unused) {
                }
                // The monitor's BeforeReportFormatter is passed as the report callback; its
                // beforeReport rewrites keys 15, 23 and 22 as formatted times.
                MetricsReporter.instance.report(copy, monitor.reportFormatter);
                MetricsLog.debugFormattedSafe("Metrics.BgExp", "onAppInit: to report: %s", (Object) copy.toString());
            }
            instance.reset();
            monitor.initialized = true;
        }
    }

    public AppInitTask(StateChangeMonitor stateChangeMonitor) {
        this.monitor = stateChangeMonitor;
    }

    public final StateChangeMonitor monitor;

}
