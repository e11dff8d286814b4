/*
 * Decides whether to start a WebView update check by running several gates in order: a config
 * switch, an update-mode block, a minimum interval since the last check, a Wi-Fi-only preference
 * and peak-period traffic limiting. When a gate stops the run, it reports a numeric code to the
 * optional callback. When every gate passes, it stores the check time in prefs. It then submits a
 * CheckUpdateReportTask, with an external-env-info task for the trigger in its cache, to the
 * shared TaskExecutor. The traffic-limit counter lives in prefs, so it carries over from one run
 * to the next.
 */
package com.meituan.mtwebkit.internal;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meituan.mtwebkit.internal.task.Task;
import com.meituan.mtwebkit.internal.update.mode.UpdateMode;
import com.meituan.mtwebkit.internal.update.tasks.CheckUpdateExternalEnvInfoTask;
import com.meituan.mtwebkit.internal.update.tasks.CheckUpdateReportTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public final class CheckUpdateRunnable implements Runnable {

    public final int trigger;
    public final WebViewInfo.Callback callback;

    /**
     * This is the only constructor, so the trigger is 1 and the callback is null, and every
     * listener branch below is skipped for these instances.
     */
    public CheckUpdateRunnable() {

        this.trigger = 1;
        this.callback = null;
    }

    @Override
    public final void run() {

        int trigger = this.trigger;
        final WebViewInfo.Callback listener = this.callback;
        String tag = WebViewInfo.tag;
        if (MTWebViewConfigManager.isCheckUpdateDisabled()) {
            if (listener != null) {
                ((WebViewInfo.CallbackWrapper) listener).onResult(1003, null);
            }
        } else if (UpdateMode.isCheckUpdateBlocked()) {
            if (listener != null) {
                ((WebViewInfo.CallbackWrapper) listener).onResult(1005, null);
            }
        } else {
            long lastCheckTime = MTWebViewConfigManager.prefs.getLong("mt_webview_last_check_update_key", 0L);
            // The interval key depends on whether package info exists, and both keys default to 14
            // days, which is 1,209,600,000 ms.
            long checkUpdateInterval = MTWebViewConfigManager.getPackageInfo() == null ? MTWebViewConfigManager.prefs.getLong("mt_webview_no_packageinfo_check_update_interval_key", AlarmManager.INTERVAL_DAY * 14) : MTWebViewConfigManager.prefs.getLong("mt_webview_check_update_interval_key", AlarmManager.INTERVAL_DAY * 14);
            long now = System.currentTimeMillis();
            // With a stored time from 10 days ago, 864,000,000 is at most 1,209,600,000, so the
            // run stops with 1001. The stored time defaults to 0, so a first run passes this gate.
            if (now - lastCheckTime <= checkUpdateInterval) {
                if (listener != null) {
                    ((WebViewInfo.CallbackWrapper) listener).onResult(1001, null);
                }
            } else {
                // The Wi-Fi-only preference defaults to true, and the run stops with 1002 when
                // there is no active network, the lookup throws or the network is not Wi-Fi.
                if (MTWebViewConfigManager.prefs.getBoolean("mt_webview_download_only_wifi_key", true)) {
                    Context context = AppContextProvider.getContext();
                    NetworkInfo activeNetworkInfo;
                    try {
                        activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    } catch (Exception e) {
                        activeNetworkInfo = null;
                    }
                    if (activeNetworkInfo == null || activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                        if (listener != null) {
                            ((WebViewInfo.CallbackWrapper) listener).onResult(1002, null);
                        }
                        return;
                    }
                }
                boolean trafficLimited = false;
                // PeakPeriodParser.timeFormat is null until loadPeakPeriods runs, so a format of
                // its pattern is made here.
                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                // Current time of day, formatted and parsed with the same pattern as the peak
                // period bounds so both share one base.
                long nowInDay;
                try {
                    nowInDay = dateFormat.parse(dateFormat.format(new Date())).getTime();
                } catch (ParseException e) {
                    // If parsing fails, the fallback is milliseconds since midnight UTC of the
                    // current day.
                    nowInDay = System.currentTimeMillis() % AlarmManager.INTERVAL_DAY;
                }
                int limitCount = MTWebViewConfigManager.prefs.getInteger("mt_webview_traffic_limit_count_key", 0);
                int maxLimitCount = MTWebViewConfigManager.prefs.getInteger("mt_webview_max_traffic_limit_count_key", 20);
                // Once the counter reaches the limit (default 20), the peak check is skipped. The
                // run is then not limited, the counter is reset to 0 and the check goes ahead, so
                // 20 limited runs in a row force one through.
                if (limitCount < maxLimitCount) {
                    try {
                        List<PeakPeriodParser.PeakPeriod> list = PeakPeriodParser.loadPeakPeriods();
                        if (list != null) {
                            Iterator it = list.iterator();
                            // The last period that contains the current time decides
                            while (it.hasNext()) {
                                PeakPeriodParser.PeakPeriod peak = (PeakPeriodParser.PeakPeriod) it.next();
                                // Each period covers the start time but not the end time. For
                                // example, randomRatio 0.7 against passRatio 0.5 limits the run,
                                // and against passRatio 0.8 it lets the run through.
                                if (peak.startTime <= nowInDay && peak.endTime > nowInDay) {
                                    if (PeakPeriodParser.randomRatio > peak.passRatio) {
                                        trafficLimited = true;
                                    } else {
                                        trafficLimited = false;
                                    }
                                }

                            }
                        }
                    } catch (PeakPeriodParser.PeakPeriodException e) {
                        trafficLimited = true;      //解析出错时不再更新
                    }
                }
                if (trafficLimited) {
                    ++limitCount;
                } else {
                    limitCount = 0;
                }
                // The streak is stored so that the next run can compare it with the limit.
                MTWebViewConfigManager.prefs.setInteger("mt_webview_traffic_limit_count_key", limitCount);
                if (trafficLimited) {
                    if (listener != null) {
                        ((WebViewInfo.CallbackWrapper) listener).onResult(1004, null);
                    }
                    return;
                }
                // The time is recorded only after every gate passes, so stopped runs do not
                // restart the interval.
                checkUpdateInterval = System.currentTimeMillis();
                MTWebViewConfigManager.prefs.setLong("mt_webview_last_check_update_key", checkUpdateInterval);
                Logger.log("MTWebViewManager", "开始检查更新, 检查更新时机: " + trigger, null);
                Task task = new CheckUpdateReportTask();
                MTWebViewManager.ExternalEnvInfoTask envInfoTask = new MTWebViewManager.ExternalEnvInfoTask(trigger);
                // Entries can be added to a task cache only before any task's getOut has been
                // invoked, otherwise this throws AssertionError.
                if (Task.getOutInvoker.get() != null) {
                    throw new AssertionError("can not add task cache after any task getOut invoked");
                }
                if (task.taskCache == null) {
                    task.taskCache = new Task.TaskCache();
                }
                // The env-info task is keyed by the CheckUpdateExternalEnvInfoTask class in the
                // report task's cache.
                task.taskCache.tasks.put(CheckUpdateExternalEnvInfoTask.class, envInfoTask);
                WebViewInfo.CallbackWrapper targetListener = new WebViewInfo.CallbackWrapper<>(listener);
                ExecutorService executorService = TaskExecutor.executor;
                // Reaching Holder.instance creates the singleton, and its constructor sets the
                // static pool that submit uses.
                TaskExecutor.Holder.instance.submit(new TaskRunner(task, targetListener));
            }
        }
    }
}
