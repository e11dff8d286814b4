package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Statistics;

/**
 * Drains the cache only when a channel exists; the batch passed on is null if the queue was empty.
 */
public final class CacheFlushTask implements Runnable {
    @Override
    public final void run() {
        Channel iChannel = Statistics.getChannel();
        if (iChannel != null) {
            final EventCacheQueue instance = EventCacheQueue.SingletonHolder.INSTANCE;
            iChannel.reportCacheEventListAfterPv(instance.drainEvents(), null, true);
        }
    }
}
