/*
 * Static entry point that hands out executors and threads: the shared AsyncTask executors,
 * standard Executors pools whose threads come from a NamedThreadFactory, and ThreadPoolExecutors
 * built through the JarvisCore singleton. That singleton also holds the registered
 * RunnableListener and receives the Reporter from init. Wherever a ThreadFactory parameter is
 * null, the factory methods fall back to a NamedThreadFactory with the given name, no priority and
 * a stack size of 0. The class keeps no state of its own; shared state lives in JarvisCore.
 */
package com.sankuai.android.jarvis;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Jarvis {

    /**
     * Private so the class is used only through its static methods.
     */
    private Jarvis() {
    }

    /*初始化*/
    @Deprecated
    public static boolean init() {
        // Passes a fresh DefaultReporter to the singleton; the boolean result is the constant true
        // and is not read from setReporter.
        JarvisCore core = JarvisCore.SingletonHolder.instance;
        core.setReporter(new DefaultReporter());
        return true;
    }

    /*初始化*/
    public static boolean init(Reporter reporter) {
        // A null reporter is allowed here, because setReporter substitutes a DefaultReporter for
        // it.
        JarvisCore core = JarvisCore.SingletonHolder.instance;
        core.setReporter(reporter);
        return true;
    }

    public static void registerRunnableListener(@NonNull RunnableListener listener) {
        // Overwrites any previous listener; the singleton holds one listener at a time in a public
        // field.
        JarvisCore.SingletonHolder.instance.listener = listener;
    }

    public static void unregisterRunnableListener() {
        // Clears the listener whichever one was registered.
        JarvisCore.SingletonHolder.instance.listener = null;
    }

    /**
     * Marker interface with no methods; JarvisCore stores an instance of it.
     */
    public interface RunnableListener {
    }
    
    public static Executor obtainSerialExecutor() {
        // Shared AsyncTask executor that runs tasks one at a time in submission order. It is
        // process-wide, so tasks from unrelated callers wait behind each other.
        return AsyncTask.SERIAL_EXECUTOR;
    }

    public static Executor obtainExecutor() {
        // Shared, process-wide AsyncTask thread pool, returned as a plain Executor so this type
        // offers no way to shut it down.
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public static ExecutorService newCachedThreadPool(String name) {
        // NamedThreadFactory names the threads name#0, name#1 and so on, leaves their priority
        // unchanged and uses the default stack size (0).
        return Executors.newCachedThreadPool(new NamedThreadFactory(name, null, 0L));
    }

    public static ExecutorService newCachedThreadPool(String name, ThreadPriority priority) {
        return Executors.newCachedThreadPool(new NamedThreadFactory(name, priority, 0L));
    }

    public static ExecutorService newCachedThreadPool(String name, ThreadFactory threadFactory) {
        // A caller-supplied factory takes over thread naming entirely, so name is unused in that
        // branch.
        return threadFactory == null ? Executors.newCachedThreadPool(new NamedThreadFactory(name, null, 0L))
                : Executors.newCachedThreadPool(threadFactory);
    }

    public static ExecutorService newFixedThreadPool(String name, int maxThreadCount) {
        // Exactly maxThreadCount threads are kept once started, with an unbounded queue behind
        // them. A count of 0 or less makes Executors throw IllegalArgumentException.
        return Executors.newFixedThreadPool(maxThreadCount, new NamedThreadFactory(name, null, 0L));
    }

    public static ExecutorService newFixedThreadPool(String name, int maxThreadCount, ThreadPriority priority) {
        return Executors.newFixedThreadPool(maxThreadCount, new NamedThreadFactory(name, priority, 0L));
    }

    public static ExecutorService newFixedThreadPool(String name, int maxThreadCount, ThreadFactory threadFactory) {
        return threadFactory == null ? Executors.newFixedThreadPool(maxThreadCount, new NamedThreadFactory(name, null, 0L))
                : Executors.newFixedThreadPool(maxThreadCount, threadFactory);
    }

    public static ScheduledExecutorService newScheduledThreadPool(String name, int maxThreadCount) {
        // maxThreadCount becomes the core size of the scheduled pool, and such a pool grows no
        // further than its core size because its delay queue is unbounded. A negative count throws
        // IllegalArgumentException.
        return Executors.newScheduledThreadPool(maxThreadCount, new NamedThreadFactory(name, null, 0L));
    }

    public static ScheduledExecutorService newScheduledThreadPool(String name, int maxThreadCount, ThreadPriority priority) {
        return Executors.newScheduledThreadPool(maxThreadCount, new NamedThreadFactory(name, priority, 0L));
    }

    public static ScheduledExecutorService newScheduledThreadPool(String name, int maxThreadCount, ThreadFactory threadFactory) {
        return threadFactory == null ? Executors.newScheduledThreadPool(maxThreadCount, new NamedThreadFactory(name, null, 0L))
                : Executors.newScheduledThreadPool(maxThreadCount, threadFactory);
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name) {
        // One worker thread runs scheduled tasks in time order, and a new thread replaces it if it
        // dies from an exception.
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name, null, 0L));
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name, ThreadPriority priority) {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name, priority, 0L));
    }

    public static ScheduledExecutorService newSingleThreadScheduledExecutor(String name, ThreadFactory threadFactory) {
        return threadFactory == null ? Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(name, null, 0L))
                : Executors.newSingleThreadScheduledExecutor(threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        // Tasks run one at a time in submission order on a single worker, first named name#0. If
        // that worker dies from an exception, a new worker named name#1 replaces it.
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name, null, 0L));
    }

    public static ExecutorService newSingleThreadExecutor(String name, ThreadPriority priority) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name, priority, 0L));
    }

    public static ExecutorService newSingleThreadExecutor(String name, ThreadFactory threadFactory) {
        return threadFactory == null ? Executors.newSingleThreadExecutor(new NamedThreadFactory(name, null, 0L))
                : Executors.newSingleThreadExecutor(threadFactory);
    }

    public static ExecutorService newSingleThreadExecutor(String name, String threadPoolTag, long keepAliveTime) {
        return Executors.newSingleThreadExecutor(new NamedThreadFactory(name, null, 0L));
    }

    public static ExecutorService newSingleThreadExecutor(String name, ThreadFactory threadFactory, String threadPoolTag, long keepAliveTime) {
        return threadFactory == null ? Executors.newSingleThreadExecutor(new NamedThreadFactory(name, null, 0L))
                : Executors.newSingleThreadExecutor(threadFactory);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name,
            int corePoolSize,
            int maxPoolSize,
            long keepAliveTime,
            TimeUnit aliveTimeUnit,
            BlockingQueue<Runnable> blockingQueue) {
        // Both factory and handler are null here, so JarvisCore supplies a NamedThreadFactory for
        // name and the executor keeps its default AbortPolicy.
        return JarvisCore.SingletonHolder.instance.newThreadPoolExecutor(name,
        		corePoolSize,
        		maxPoolSize,
        		keepAliveTime,
        		aliveTimeUnit,
        		blockingQueue,
                null,
                null);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name,
            int corePoolSize,
            int maxPoolSize,
            long keepAliveTime,
            TimeUnit aliveTimeUnit,
            BlockingQueue<Runnable> blockingQueue,
            ThreadFactory threadFactory) {
        // If the factory is non-null, JarvisCore uses it and ignores name; if it is null,
        // JarvisCore falls back to a NamedThreadFactory.
        return JarvisCore.SingletonHolder.instance.newThreadPoolExecutor(name,
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                aliveTimeUnit,
                blockingQueue,
                threadFactory,
                null);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name,
            int corePoolSize,
            int maxPoolSize,
            long keepAliveTime,
            TimeUnit aliveTimeUnit,
            BlockingQueue<Runnable> blockingQueue,
            ThreadFactory threadFactory,
            RejectedExecutionHandler rejectedExecutionHandler) {
        // JarvisCore normalizes out-of-range sizes; for example, corePoolSize -1 becomes 24 and
        // maxPoolSize 0 becomes 200.
        return JarvisCore.SingletonHolder.instance.newThreadPoolExecutor(name,
        		corePoolSize,
                maxPoolSize,
                keepAliveTime,
        		aliveTimeUnit,
        		blockingQueue,
        		threadFactory,
                rejectedExecutionHandler);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name,
            int corePoolSize,
            int maxPoolSize,
            long keepAliveTime,
            TimeUnit aliveTimeUnit,
            BlockingQueue<Runnable> blockingQueue,
            ThreadPriority priority) {
        return JarvisCore.SingletonHolder.instance.newThreadPoolExecutor(name,
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                aliveTimeUnit,
                blockingQueue,
                null,
                null);
    }

    public static ThreadPoolExecutor newThreadPoolExecutor(String name,
                                                    int corePoolSize,
                                                    int maxPoolSize,
                                                    long keepAliveTime,
                                                    TimeUnit aliveTimeUnit,
                                                    BlockingQueue<Runnable> blockingQueue,
                                                    ThreadFactory threadFactory,
                                                    RejectedExecutionHandler handler,
                                                    ThreadPriority threadPriority) {
        return JarvisCore.SingletonHolder.instance.newThreadPoolExecutor(name,
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                aliveTimeUnit,
                blockingQueue,
                threadFactory,
                handler);
    }

    public static Thread newThread(String name, Runnable runnable) {
        // Plain Thread constructor; the thread is created but not started.
        return new Thread(runnable, name);
    }

    public static Thread newThread(ThreadGroup group, Runnable runnable, String name) {
        return new Thread(group, runnable, name);
    }

    public static Thread newThread(ThreadGroup group, Runnable runnable, String name, long stackSize) {
        // stackSize is a hint the VM may ignore, and 0 means the default size.
        return new Thread(group, runnable, name, stackSize);
    }

    public static int getPoolSize() {
        return 0;
    }
}
