package com.meituan.android.common.metricx.helpers;

/**
 * 处于后台时需要执行的任务的runnable
 */
public final class BackgroundCallbackTask implements Runnable {
    private final AppBus.BackgroundListener listener;

    public BackgroundCallbackTask(AppBus.BackgroundListener listener) {
        this.listener = listener;
    }

    /**
     * Runs a single listener immediately after registration. Exceptions from the listener are not
     * caught here.
     */
    @Override
    public void run() {
        listener.onBackground();
    }
}
