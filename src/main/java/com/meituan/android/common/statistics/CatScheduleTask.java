/*
 * Hands a new CatInitTask to the StatisticsCore executor instead of running it inline.
 */
package com.meituan.android.common.statistics;

public final class CatScheduleTask implements Runnable {

    @Override
    public final void run() {
        StatisticsCore.SingletonHolder.INSTANCE.execute(new CatInitTask());
    }
}
