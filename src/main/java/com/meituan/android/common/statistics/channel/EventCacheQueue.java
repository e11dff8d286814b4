/*
 * Buffers cache events in one shared deque and flushes them in batches. enqueue appends under the
 * static LOCK and schedules a CacheFlushTask one second later. drainEvents cancels that pending
 * flush, returns a copy of the deque and empties it. A non-null flushTask means a flush is
 * pending, so every enqueue within that second joins the same flush. CacheFlushTask clears
 * flushTask when no channel exists, and drainEvents clears it when it cancels.
 */
package com.meituan.android.common.statistics.channel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.entity.EventLevel;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public final class EventCacheQueue {

    /**
     * 静态内部类单例
     */
    private EventCacheQueue() {
    }

    public static final class SingletonHolder {
        public static final EventCacheQueue INSTANCE = new EventCacheQueue();

        private SingletonHolder(){}
    }

    /**
     * Guards eventQueue, flushTask and scheduledFlush; CacheFlushTask takes the same lock before
     * resetting flushTask.
     */
    public static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * 数据队列
     */
    @NonNull
    public final ArrayDeque<CacheEvent> eventQueue = new ArrayDeque<>();
    /**
     * 任务管理器
     */
    public final ScheduledExecutorService scheduler = Jarvis.newScheduledThreadPool("Statistics-DriftHelper", 1);
    /**
     * 刷新任务
     */
    public ScheduledFuture scheduledFlush;
    /**
     * 任务
     */
    public CacheFlushTask flushTask;

    /**
     * 入队
     */
    public final void enqueue(CacheEvent event) {
        LOCK.lock();
        try {
            eventQueue.add(event);
            scheduleFlush();
        } catch (Exception e) {
            // ignore
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * 取出所有数据，包括之前未处理的事件
     */
    @Nullable
    public final Queue<CacheEvent> drainEvents() {
        // This check runs before the lock is taken, so an empty queue returns null without
        // cancelling a pending flush or clearing flushTask.
        if (eventQueue.isEmpty()) {
            return null;
        }

        LOCK.lock();
        try {
            try {
                Future flush = scheduledFlush;
                // cancel(false) lets a flush that is already running finish. Clearing flushTask
                // lets the next enqueue schedule a fresh flush.
                if (flush != null && !flush.isCancelled()) {
                    scheduledFlush.cancel(false);
                    flushTask = null;
                }
            } catch (Exception e) {
                // ignore
            }
            final ArrayDeque<CacheEvent> copiedEventsQueue;
            // The copy is handed to the caller and the shared deque is cleared, so the caller
            // works on the batch outside the lock while new events collect separately.
            copiedEventsQueue = eventQueue.clone();
            eventQueue.clear();
            return copiedEventsQueue;
        } catch (Throwable e) {
            return null;
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * 设置刷新时间点
     */
    public final void scheduleFlush() {
        // When called from enqueue this runs under LOCK, so the null check and the assignment
        // cannot interleave. For example, events added at 0 ms and 400 ms both go out in the flush
        // due at 1000 ms.
        try {
            if (flushTask == null) {
                flushTask = new CacheFlushTask();
                scheduledFlush = scheduler.schedule(flushTask, 1000L, TimeUnit.MILLISECONDS);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    public static final class CacheEvent {
        public EventLevel level;
        public JSONObject payload;
        public Map<String, String> extras;

        public CacheEvent(EventLevel level, JSONObject payload, Map<String, String> extras) {
            this.level = level;
            this.payload = payload;
            this.extras = extras;
        }
    }

}
