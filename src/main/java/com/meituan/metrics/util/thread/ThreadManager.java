/*
 * Process-wide holder for the metrics threads. It creates the I/O pool and the background
 * HandlerThread only when they are first needed. It can also run a Callable on the main thread and
 * wait for its value. Each lazy resource is guarded by a null check, a lock on the instance and a
 * second check, so concurrent first callers create only one.
 */
package com.meituan.metrics.util.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;

public final class ThreadManager {
    /**
     * volatile keeps the double-checked locking in getInstance from handing another thread a
     * partly built instance.
     */
    public static volatile ThreadManager INSTANCE;
    public HandlerThread handlerThread;
    public ExecutorService ioExecutor;
    public ExecutorService cpuExecutor;
    public boolean handlerStarted = false;
    @NonNull
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ThreadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThreadManager();
                }
            }
        }
        return INSTANCE;
    }

    public final Looper getLooper() {
        if (!handlerStarted) {
            startHandlerThread();
        }

        return handlerThread.getLooper();
    }

    public final void executeIo(final SafeRunnable runnable) {
        if (ioExecutor == null) {
            synchronized (this) {
                if (ioExecutor == null) {
                    ioExecutor = Jarvis.newCachedThreadPool("metrics-ioThreadPool");
                }
            }
        }

        if (ioExecutor != null && !ioExecutor.isShutdown()) {
            try {
                // If the pool throws OutOfMemoryError while adding a thread, the task is dropped
                // without notice.
                ioExecutor.execute(runnable);
            } catch (OutOfMemoryError ignored) {
            }
        }
    }

    public final void startHandlerThread() {
        if (handlerThread == null) {
            synchronized (this) {
                if (handlerThread == null) {
                    handlerThread = new HandlerThread("metrics-bg");
                    handlerThread.start();
                }
            }
        }
        handlerStarted = true;
    }

    public final <T> T runOnMainThread(Callable<T> callable) {

        try {
            // On the main thread the callable runs inline, because posting and waiting there would
            // block the very looper that must run it.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                return callable.call();
            } else {
                FutureTask<T> futureTask = new FutureTask<T>(callable);
                mainHandler.post(futureTask);
                return futureTask.get();
            }
        } catch (Exception e) {
            // Any failure, from the callable, an interrupted wait or the execution itself, yields
            // null, so callers must accept null.
            return null;
        }
    }
}
