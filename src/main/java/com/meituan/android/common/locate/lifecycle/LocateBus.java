/*
 * Central state for foreground and background tracking: four handler queues, split by direction
 * and by thread (inline on the lifecycle thread or on the single-thread executor), the
 * started-Activity counter and the static inForeground flag. ActivityCallbacks updates the counter
 * and flag and drains the queues. dispatchEvent runs a single handler at once if the app is
 * already in the matching state.
 */
package com.meituan.android.common.locate.lifecycle;

import com.meituan.android.common.locate.platform.logs.LocateLogger;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 内部事件分发中枢。
 * <p>
 * 通过 {@link InstanceHolder} 持有共享实例。
 * 持有前后台事件的回调队列，并提供按前后台状态分发事件的入口。
 */
public final class LocateBus {

    //基础处理事件的回调接口
    public interface BusHandler {
        void onEvent();
    }

    //和前后台相关的回调接口
    public interface ForegroundHandler {
        void onForeground();
    }

    // 多个数据生命周期回调事件列表
    public final ConcurrentLinkedQueue<BusHandler> postAsyncBgHandlers =
            new ConcurrentLinkedQueue<>();
    /**
     * Drained inline on each background transition, before NotifyPostAsyncBgTask drains
     * postAsyncBgHandlers on the executor.
     */
    public final ConcurrentLinkedQueue<BusHandler> postUiBgHandlers =
            new ConcurrentLinkedQueue<>();
    public final ConcurrentLinkedQueue<ForegroundHandler> asyncForegroundHandlers =
            new ConcurrentLinkedQueue<>();
    /**
     * Handlers are iterated, not removed, so each fires on every transition for as long as it
     * stays queued.
     */
    public final ConcurrentLinkedQueue<ForegroundHandler> uiForegroundHandlers =
            new ConcurrentLinkedQueue<>();
    //已启动的Activity数量
    public int activityCount = 0;
    // 是否已注册 Activity 生命周期回调
    public final AtomicBoolean started = new AtomicBoolean(false);
    // 单线程处理生命周期事件的线程池
    public final ExecutorService executor = Jarvis.newSingleThreadExecutor("Locate-AppBus");
    /**
     * 是否处于前台
     */
    public static volatile boolean inForeground = false;

    /**
     * 共享实例
     */
    public static final class InstanceHolder {
        public static LocateBus instance = new LocateBus();
    }


    /**
     * 分发事件
     *
     * @param eventType 事件类型
     */
    public final void dispatchEvent(final Object eventType) {
        // A handler whose state does not match the current one is simply not run; it is not queued
        // for later.
        try {
            // 后台事件：处于后台时调用
            if (eventType instanceof BusHandler && !inForeground) {
                ((BusHandler) eventType).onEvent();
            }

            // 前台事件：处于前台时调用
            if (eventType instanceof ForegroundHandler && inForeground) {
                ((ForegroundHandler) eventType).onForeground();
            }
        } catch (final Throwable th) {
            LocateLogger.log("LocateBus " + th.getLocalizedMessage(), 2);
        }
    }
}
