/*
 * Runs the first configuration dispatch on the scheduler's executor rather than on the thread that
 * calls run, reporting any failure to the scheduler's timer handler.
 */
package com.meituan.android.common.horn2;

/**
 * 在调度器的线程池中触发首批配置分发
 */
public final class ConfigRefreshTask implements Runnable {

    public final HornScheduler target;

    public ConfigRefreshTask(HornScheduler scheduler) {
        this.target = scheduler;
    }

    @Override
    public void run() {
        target.executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ((HornManager) target.host).initAndDispatchFirstBatch();
                } catch (Throwable throwable) {
                    target.timerHandler.reportError(throwable);
                }
            }
        });
    }

}
