package com.meituan.android.common.metricx.helpers;

import com.meituan.android.common.metricx.utils.MetricsLog;

/**
 * 在子线程通知后台监听器
 */
public final class AsyncBackgroundNotifier implements Runnable {
    private final AppBus bus;

    public AsyncBackgroundNotifier(AppBus appBus) {
        this.bus = appBus;
    }

    /**
     * Runs on the AppBus single-thread executor. A throwing listener is logged, and the remaining
     * listeners are still called.
     */
    @Override
    public void run() {
        MetricsLog.info(AppBus.TAG, "notifyPostAsyncBg app onBackground");

        for (final AppBus.BackgroundListener listener : bus.backgroundListeners) {
            try {
                // 执行回调
                listener.onBackground();
            } catch (Throwable e) {
                MetricsLog.debugThrowable(AppBus.TAG, "notifyPostAsyncBg failed: " + e.getMessage(), e);
            }
        }
    }
}
