/*
 * Buffers report records in memory while the app is in the foreground and writes them to storage
 * once it is in the background. Each report is built on the caller's thread, then a work-executor
 * task either adds it to the pending set or saves it, based on the background flag when that task
 * runs. Going to the background queues a task that saves and empties the set.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.app.Application;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.sankuai.meituan.skyeye.library.core.ReportDataParse.ReportData;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public final class ReportCache extends com.meituan.android.aurora.a {

    public static final int FLAG;
    public final CIPStorageCenter storage;

    static {
        FLAG = 0;
        new AtomicInteger();
    }

    /**
     * Lazy holder: the cache is built, and registered for lifecycle callbacks, on first access to
     * instance.
     */
    public static final class CacheHolder {

        public static ReportCache instance = new ReportCache();

        private CacheHolder() {
        }
    }

    public final HashSet<ReportData> pendingReports = new HashSet<>();
    public final Object pendingLock = new Object();
    public volatile boolean inBackground = false;

    private ReportCache() {
        Application application = com.meituan.android.singleton.a.a;
        storage = CIPStorageCenter.instance(application, "skyeye_cached_data", 2);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void enqueueReport(String business, String module, String type, String describe, Map map, boolean isNormal, SkyeyeMonitorImpl.ProviderData providerData) {
        // Runs first, so a belong key removed for sdk_skyeye is absent from the serialized
        // business info.
        final String belong = ReportDataParse.resolveBelong(business, map);
        final ReportData report = ReportDataParse.buildReportData(business, module, type, describe, map, isNormal, belong, providerData);
        WorkExecutor workExecutor = WorkExecutor.ExecutorHolder.instance;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The flag check and the insert happen under the lock, so they cannot interleave
                // with the background flush.
                synchronized (pendingLock) {
                    if (!inBackground) {
                        // 在前台时, 放入 内存缓存中
                        pendingReports.add(report);
                    } else {
                        // 在后台时, 直接写入磁盘
                        saveReport(report);
                    }
                }
            }
        };
        Objects.requireNonNull(workExecutor);
        try {
            workExecutor.executor.execute(task);
        } catch (Exception e) {
        }
    }

    public void saveReport(ReportData report) {
        CIPStorageCenter storage = this.storage;
        // The key is the record's hash code as decimal text, so a hash of 12345 becomes "12345".
        String inx = report.hashCode() + "";
        storage.setObjectAsync(inx, report, new ReportDataSerializer(), new ReportWriteCallback());
    }

    @Override
    public final void onForeground() {
        super.onForeground();
        inBackground = false;
    }

    @Override
    public final void onBackground() {
        super.onBackground();
        // Set before the flush is queued, so enqueue tasks that run later save directly instead of
        // buffering.
        inBackground = true;
        WorkExecutor workExecutor = WorkExecutor.ExecutorHolder.instance;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (pendingLock) {
                    for (ReportData report : pendingReports) {
                        saveReport(report);
                    }
                    // Emptied after saving so the next foreground period starts clean and nothing
                    // is saved twice.
                    pendingReports.clear();
                }
            }
        };
        Objects.requireNonNull(workExecutor);
        try {
            workExecutor.executor.execute(task);
        } catch (Exception e) {
        }
    }
}
