/*
 * Schedules retries of a failed native library load, each 5 seconds later on a dedicated single
 * thread. A process-wide counter shared by all libraries counts the scheduled attempts.
 */
package com.meituan.mquic.base.util;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoadRetryScheduler {

    public static final ScheduledExecutorService retryExecutor = Jarvis.newSingleThreadScheduledExecutor("MquicFailLoadRetry");

    /**
     * Never reset, so LoadRetryTask's limit of three applies across the whole process.
     */
    public static final AtomicInteger loadTimes = new AtomicInteger(0);

    public static void scheduleRetry(String libName, LoadResultCallback callback, int retryCount) {
        loadTimes.incrementAndGet();
        retryExecutor.schedule(new LoadRetryTask(libName, callback, retryCount), 5000L, TimeUnit.MILLISECONDS);
    }

    public interface LoadResultCallback {
        void onLoadSuccess(int times);

        void onLoadFailed(int times);
    }

}
