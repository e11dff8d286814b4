package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the maker's locate SDK worker: runs its tasks on one looper thread. A watchdog handler on a second
 * thread gets message 0 when a task runs longer than STALL_MS (StackTraceHandler then reads the worker's stack).
 */
public final class LocateExecutor {
    static final long STALL_MS = 5000L;
    private static volatile LocateExecutor instance;

    public final HandlerThread worker;
    public final Handler handler;
    private final Handler workerHandler;

    private LocateExecutor() {
        worker = new HandlerThread("locate-worker");
        worker.start();
        workerHandler = new Handler(worker.getLooper());
        HandlerThread monitorThread = new HandlerThread("locate-worker-monitor");
        monitorThread.start();
        handler = new StackTraceHandler(this, monitorThread.getLooper());
    }

    public static LocateExecutor getInstance() {
        if (instance == null) {
            synchronized (LocateExecutor.class) {
                if (instance == null) instance = new LocateExecutor();
            }
        }
        return instance;
    }

    public void execute(final Runnable task) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(0, STALL_MS);
                try {
                    task.run();
                } finally {
                    handler.removeMessages(0);
                }
            }
        });
    }

    public void post(Runnable task) {
        execute(task);
    }

    /** The worker's looper, for callbacks that would otherwise go to the main thread. */
    public android.os.Looper getFakeMainLooper() {
        return worker.getLooper();
    }
}
