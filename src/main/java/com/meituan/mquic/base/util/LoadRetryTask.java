/*
 * One delayed retry of loading a native library. On success it reports to the callback. On failure
 * it reports and schedules another retry while the shared counter is at most three.
 */
package com.meituan.mquic.base.util;

import com.meituan.android.loader.DynLoader;
import com.sankuai.meituan.mquic.MQuicManager;

import java.util.TimerTask;

public final class LoadRetryTask extends TimerTask {
    public final String libName;

    public final LoadRetryScheduler.LoadResultCallback callback;

    public final int retryCount;

    public LoadRetryTask(String libName, LoadRetryScheduler.LoadResultCallback callback, int retryCount) {
        this.libName = libName;
        this.callback = callback;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        if (DynLoader.load(libName)) {
            MquicLogger.log("DynLoader", "加载 lib" + libName + ".so SUCCESS from " +
                    "loadFailRetry, soLoadTimes: " + LoadRetryScheduler.loadTimes.get());
            // The reported count is the retries so far plus the caller's base; for example, base
            // 10 after the second retry gives 12.
            callback.onLoadSuccess(LoadRetryScheduler.loadTimes.get() + retryCount);
        } else if (LoadRetryScheduler.loadTimes.get() <= 3) {
            MquicLogger.log("DynLoader", "加载 lib" + libName + ".so failed from loadFailRetry, soLoadTimes: " + LoadRetryScheduler.loadTimes.get());
            callback.onLoadFailed(LoadRetryScheduler.loadTimes.get() + retryCount);
            LoadRetryScheduler.scheduleRetry(libName, callback, retryCount);
        }
    }
}
