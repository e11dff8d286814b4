/*
 * Runnable queued by ActivityCallbacks on each background transition. It logs, then calls every
 * postAsyncBgHandlers entry on the executor thread.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.platform.logs.LocateLogger;

/**
 * 进入后台后，在单线程池中依次回调 postAsyncBgHandlers。
 */
public final class NotifyPostAsyncBgTask implements Runnable {
    public NotifyPostAsyncBgTask(LocateBus owner) {
        bus = owner;
    }

    public final LocateBus bus;

    @Override
    public final void run() {
        LocateLogger.log("LocateBus notifyPostAsyncBg", 2);
        for (LocateBus.BusHandler busHandler : bus.postAsyncBgHandlers) {
            try {
                busHandler.onEvent();
            } catch (Throwable th) {
                // A failure is logged so that later handlers still run. Handlers stay in the queue
                // after being called.
                LocateLogger.log("LocateBus notifyPostAsyncBg failed: " + th.getMessage(), 2);
            }
        }
    }
}
