/*
 * Runnable queued by ActivityCallbacks on each foreground transition. It logs, then calls every
 * asyncForegroundHandlers entry on the executor thread.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.platform.logs.LocateLogger;

/**
 * 回到前台后，在单线程池中依次回调 asyncForegroundHandlers。
 */
public final class NotifyAsyncForegroundTask implements Runnable {
    public NotifyAsyncForegroundTask(LocateBus owner) {
        bus = owner;
    }

    public final LocateBus bus;

    @Override
    public final void run() {
        LocateLogger.log("LocateBus notifyAsyncForeground", 2);
        for (LocateBus.ForegroundHandler foregroundHandler : bus.asyncForegroundHandlers) {
            try {
                foregroundHandler.onForeground();
            } catch (Throwable th) {
                // A failure is logged so that later handlers still run. The queue's weakly
                // consistent iterator may or may not see handlers added during the loop.
                LocateLogger.log("LocateBus notifyAsyncForeground failed: " + th.getMessage(), 2);
            }
        }
    }
}
