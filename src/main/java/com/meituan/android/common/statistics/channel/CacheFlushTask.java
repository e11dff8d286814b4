package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.Statistics;

/**
 * Drains the cache only when a channel exists; the batch passed on is null if the queue was empty.
 * Without a channel the events stay queued for the flush that the next enqueue schedules.
 */
public final class CacheFlushTask implements Runnable {
    @Override
    public final void run() {
        Channel iChannel = Statistics.getChannel();
        if (iChannel != null) {
            final EventCacheQueue instance = EventCacheQueue.SingletonHolder.INSTANCE;
            iChannel.reportCacheEventListAfterPv(instance.drainEvents(), null, true);
        } else {
            // Keeps the events and lets the next enqueue schedule a new flush.
            EventCacheQueue.LOCK.lock();
            try {
                EventCacheQueue.SingletonHolder.INSTANCE.flushTask = null;
            } finally {
                EventCacheQueue.LOCK.unlock();
            }
        }
    }
}
