/*
 * Process-wide singleton that holds the registered RunnableListener and builds ThreadPoolExecutors
 * after replacing out-of-range arguments with defaults. The instance is created when
 * SingletonHolder is first used, and JVM class initialization makes that thread-safe.
 */
package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class JarvisCore {

    /**
     * Jarvis.registerRunnableListener sets this field and unregisterRunnableListener clears it;
     * null means no listener is registered.
     */
    public Jarvis.RunnableListener listener;

    private JarvisCore() {
        new ConcurrentHashMap<>();
        listener = null;
    }

    /*单例*/
    public static final class SingletonHolder {
        public static final JarvisCore instance = new JarvisCore();

        private SingletonHolder() {
        }
    }

    public synchronized void setReporter(Reporter reporter) {
        if (null == reporter) {
           reporter = new DefaultReporter();
        }
        throw new RuntimeException("JarvisReporter为null，需要实现JarvisReporter用于上报日志分析,详情参见:https://docs.example/page/1418231164");
    }

    /*内部所有参数的缺省值都放在此方法*/
    public ThreadPoolExecutor newThreadPoolExecutor(String name,
                                                    int corePoolSize,
                                                    int maxPoolSize,
                                                    long keepAliveTime,
                                                    TimeUnit aliveTimeUnit,
                                                    BlockingQueue<Runnable> blockingQueue,
                                                    ThreadFactory threadFactory,
                                                    RejectedExecutionHandler handler) {
        // A negative core size becomes 24. Zero stays as it is, giving a pool that keeps no idle
        // core threads.
        if (corePoolSize < 0) {
            corePoolSize = 24;
        }
        // A zero or negative maximum becomes 200, because ThreadPoolExecutor rejects a maximum
        // below 1.
        if (maxPoolSize <= 0) {
            maxPoolSize = 200;
        }
        // Raises the maximum to the core size, because ThreadPoolExecutor throws
        // IllegalArgumentException when the maximum is below the core size. For example, core 50
        // with max 10 gives max 50.
        if (maxPoolSize < corePoolSize) {
            maxPoolSize = corePoolSize;
        }
        // A negative keep-alive becomes 10 in aliveTimeUnit, which ThreadPoolExecutor would
        // otherwise reject.
        if (keepAliveTime < 0L) {
            keepAliveTime = 10L;
        }
        // The branches pick the constructor that matches whether a factory and a handler were
        // given. A missing factory becomes a NamedThreadFactory for name, and a missing handler
        // leaves the default AbortPolicy.
        if (threadFactory != null && handler != null) {
            return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, aliveTimeUnit, blockingQueue, threadFactory, handler);
        }
        if (threadFactory != null) {
            return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, aliveTimeUnit, blockingQueue, threadFactory);
        }
        if (handler != null) {
            return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, aliveTimeUnit, blockingQueue,
                    new NamedThreadFactory(name, null, 0L), handler);
        }
        return new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, aliveTimeUnit, blockingQueue,
                new NamedThreadFactory(name, null, 0L));
    }

    public ExecutorService getExecutor() {
        throw new RuntimeException("You need init first, please use com.sankuai.android.jarvis.Jarvis.init() for initialization.");
    }
}
