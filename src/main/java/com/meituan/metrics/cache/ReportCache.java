/*
 * Caps how many priority-2 metric reports go out per day and per page, keeping a daily total and
 * per-page counts that tasks save and reload. recordReport is the entry point: it either reports
 * through MetricsReportManager and bumps the counters, or drops the model. On foreground it
 * reloads counts when none are held, and as a background task it saves them when any exist. Both
 * do nothing until initialized is true, which nothing in this class sets. The load, save and clean
 * tasks read and replace the storage and counts on the IO executor.
 */
package com.meituan.metrics.cache;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.config.MetricsConfigManager;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.model.MetricModel;
import com.meituan.metrics.net.report.MetricsReportManager;
import com.meituan.metrics.util.thread.ThreadManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当天上报上限和单页面上报上限
 */
public final class ReportCache implements AppBus.ForegroundListener, AppBus.BackgroundTask {

    public static ReportCache instance;

    /**
     * Per-page report counts keyed by model category; ReportCountLoadTask replaces this map
     * wholesale.
     */
    public Map<String, Integer> pageCounts = new ConcurrentHashMap<>();
    /**
     * Reports counted today; ReportCountLoadTask sets it from storage, and ReportCountSaveTask
     * saves it together with the day start.
     */
    public int dailyCount = 0;
    public CIPStorageCenter storage;

    public boolean initialized = false;

    public static ReportCache getInstance() {
        if (instance == null) {
            synchronized (ReportCache.class) {
                if (instance == null) {
                    instance = new ReportCache();
                }
            }
        }
        return instance;
    }

    /**
     * Registers for foreground callbacks and as a background task, so the singleton joins the
     * reload and save cycle as soon as it is created.
     */
    private ReportCache() {
        AppBus.AppBusHolder.instance.addForegroundListener(this, true);
        AppBus.AppBusHolder.instance.backgroundTasks.add(this);
    }


    @Override
    public void onForeground() {
        if (!initialized) {
            return;
        }
        if (pageCounts == null || pageCounts.size() == 0) {
            ThreadManager.getInstance().executeIo(new ReportCountLoadTask(this));
        }
    }

    @Override
    public void execute() {
        if (!initialized) {
            return;
        }
        if (pageCounts != null && pageCounts.size() > 0) {
            ThreadManager.getInstance().executeIo(new ReportCountSaveTask(this));
        }
    }


    public void recordReport(MetricModel model) {
        if (model == null || !model.isReportable()) {
            return;
        }

        // Only priority 2 is counted or capped; a model of any other priority returns here without
        // being reported.
        if (model.priority != 2) {
            return;
        }

        // Before initialization the model is reported with no limit checks and no counting.
        if (!initialized) {
            MetricsReportManager.getInstance().report(model);
            return;
        }

        int maxCount;
        boolean enablePriorityModel = false;

        MetricsRemoteConfigV2 config = MetricsConfigManager.getInstance().getRemoteConfig();
        // Without remote config maxCount stays 0, so nothing is reported.
        if (config == null) {
            maxCount = 0;
        } else {
            int dayLimit = config.dayLimit;
            int pageLimit = config.dayLimitPerPage;

            int dailyCount = this.dailyCount;
            Map<String, Integer> map = this.pageCounts;
            String page = model.getCategory();

            boolean pageInfoAvailable = !TextUtils.isEmpty(page) && !TextUtils.equals(page, "default");

            // Only the day cap applies when the page is empty or "default", the page cap is 0, or
            // no page counts are loaded. A dayLimit of 0 or less means no day cap.
            if (!pageInfoAvailable || pageLimit == 0 || map == null || map.size() <= 0) {
                enablePriorityModel = !(dayLimit > 0 && dailyCount >= dayLimit);
            } else {

                Object value = map.get(page);
                int r = value instanceof Number ? ((Number) value).intValue() : 0;
                // Example with pageLimit 5: a page already at 5 is blocked. A page at 3 goes on to
                // the day cap, and with dayLimit 100 and dailyCount 40 it is reported, after which
                // dailyCount is 41 and the page count is 4.
                if (!(r >= 0 && r >= pageLimit)) {
                    enablePriorityModel = true;
                    if (dayLimit > 0 && dailyCount >= dayLimit) {
                        enablePriorityModel = false;
                    }
                }
            }

            maxCount = 0;
            if (enablePriorityModel) {
                maxCount = 1;
            }
        }

        if (maxCount > 0) {
            MetricsReportManager.getInstance().report(model);

            // This increments the field, not the local copy read above.
            dailyCount++;

            Map<String, Integer> map = pageCounts;
            String page = model.getCategory();
            if (!TextUtils.isEmpty(page) && map != null) {
                Object value = map.get(page);
                int r = value instanceof Number ? ((Number) value).intValue() : 0;
                // A negative stored count restarts at 1. A page named "default" is still counted
                // here, even though it skipped the page cap check.
                if (r >= 0) {
                    r++;
                    map.put(page, r);
                } else {
                    map.put(page, 1);
                }
            }
        }
    }

}
