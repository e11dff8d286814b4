/*
 * Process-wide holder of the state that ExpiryTask sweeps: pending counts, expired keys, counts of
 * intercepted bids, the threshold, and the check period. The single instance is created lazily on
 * first access to SingletonHolder.instance. Its constructor creates a scheduled pool with one
 * thread, so tasks submitted to it run one after another.
 */
package com.meituan.android.common.statistics.flowmanager.client;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

/**
 * 需要扔掉的数据的服务方法
 */
public final class FlowScheduler {

    //计数阈值
    public int countThreshold = 1000;

    //过期检查周期(毫秒)
    public int limitTimeMs = 10000;

    //待处理的计数
    @NonNull
    public final ConcurrentHashMap<Object, Object> pending = new ConcurrentHashMap<>();

    //过期的数据
    @NonNull
    public final ConcurrentHashMap<Object, Object> expired = new ConcurrentHashMap<>();

    //被拦截的bid计数
    @NonNull
    public final ConcurrentHashMap<String, Integer> flowBidStats = new ConcurrentHashMap<>();

    public ScheduledFuture<?> future;
    public ScheduledExecutorService executor;

    //单例初始化，延迟初始化
    public static final class SingletonHolder {
        public static final FlowScheduler instance = new FlowScheduler();

        private SingletonHolder() {
        }
    }

    private FlowScheduler() {
        this.executor = Jarvis.newScheduledThreadPool("Statistics-FixedSchedule", 1);
    }
}
