package com.meituan.android.common.metricx.helpers;

import com.meituan.android.common.metricx.utils.MetricsLog;

/**
 * 在子线程通知前台监听器
 */
public final class AsyncForegroundNotifier implements Runnable {
    private final AppBus bus;

    public AsyncForegroundNotifier(AppBus appBus) {
        this.bus = appBus;
    }

    /**
     * Only non-UI foreground listeners are iterated. A throwing listener is logged and skipped, so
     * the rest still run.
     */
    @Override
    public void run() {
        MetricsLog.info(AppBus.TAG, "notifyAsyncForeground app onForeground");

        for (final AppBus.ForegroundListener listener : bus.foregroundListeners) {
            try {
                // 执行回调
                listener.onForeground();
            } catch (Throwable e) {
                MetricsLog.debugThrowable(AppBus.TAG, "notifyAsyncForeground failed: " + e.getMessage(), e);
            }
        }
    }
}
