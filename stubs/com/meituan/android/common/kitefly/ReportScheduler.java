/** Stand-in for the maker's log-report SDK (kitefly): flushes the LogManager caches every 30 seconds. */
package com.meituan.android.common.kitefly;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReportScheduler {
    public static final ReportScheduler instance = new ReportScheduler();
    private final AtomicBoolean started = new AtomicBoolean();

    private ReportScheduler() {
    }

    public void start() {
        if (!started.compareAndSet(false, true)) {
            return;
        }
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "babel-report");
            t.setDaemon(true);
            return t;
        });
        executor.scheduleWithFixedDelay(() -> {
            LogManager manager = LogManager.instance;
            if (manager != null) {
                manager.normalCache.flush();
                manager.localCache.flush();
                manager.realTimeCache.flush();
            }
        }, 30, 30, TimeUnit.SECONDS);
    }
}
