package com.meituan.android.common.metricx.helpers;

/**
 * ForegroundCallbackTask
 * 完成动作：callback.onForeground()
 * 执行方式：主线程/子线程
 */
public final class ForegroundCallbackTask implements Runnable {
    private final AppBus.ForegroundListener listener;

    public ForegroundCallbackTask(AppBus.ForegroundListener listener) {
        this.listener = listener;
    }

    /**
     * Runs a single listener immediately after registration. Exceptions from the listener are not
     * caught here.
     */
    @Override
    public void run() {
        this.listener.onForeground();
    }
}
