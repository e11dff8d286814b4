/*
 * Restores the log sequence state from persistent storage: only the first init call opens the
 * storage, loads the saved start time or records the current one, and seeds the shared index
 * counter from the last persisted value. Later calls return at once because the static flag is
 * already set.
 */
package com.dianping.networklog;

import android.content.Context;

import com.dianping.networklog.LogFileOps;
import com.dianping.networklog.LogUtils;
import com.dianping.networklog.TimeUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public final class LogIndexManager {

    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public LogIndexState indexState = new LogIndexState();

    private LogIndexManager() {
    }

    public final void init(Context context) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }

        LogFileOps.report(50001);

        synchronized (indexState) {
            LogStorage.initStorage(context);
            if (LogStorage.getStorage() != null) {
                if (indexState.startTime == 0) {
                    indexState.startTime = LogStorage.getStorage().getLong(indexState.timeKey, 0);
                    if (indexState.startTime == 0) {
                        indexState.startTime = TimeUtils.currentTime();
                        LogStorage.getStorage().setLong(indexState.timeKey, indexState.startTime);
                        LogUtils.log("LogIndexProducer");
                    }
                }

                long warn = LogStorage.getStorage().getLong(indexState.warnKey, 1L);
                // A stored 0 is treated as 1, so the counter never restarts at zero; for example,
                // a stored 57 sets the index to 57.
                indexState.index.compareAndSet(indexState.index.get(), (warn == 0) ? 1L : warn);
            }
        }
    }

    /**
     * Lazy holder, so the single instance is built when this class is first used.
     */
    public static final class LogIndexManagerHolder2 {
        public static final LogIndexManager instance = new LogIndexManager();
    }
}
