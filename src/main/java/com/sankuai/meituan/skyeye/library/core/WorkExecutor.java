/*
 * Holds one executor, built through Jarvis's newSingleThreadExecutor, on which the report cache
 * runs its store and flush tasks.
 */
package com.sankuai.meituan.skyeye.library.core;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkExecutor {

    public static final class ExecutorHolder {

        /**
         * Created once, when the holder class first loads.
         */
        public static WorkExecutor instance = new WorkExecutor();

        private ExecutorHolder() {
        }
    }

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Names come from a counter starting at 1, giving "Skyeye Runnable #1", then "#2".
            return new Thread(r, "Skyeye Runnable #" + counter.getAndIncrement());
        }
    };

    public final ExecutorService executor;

    private WorkExecutor() {
        executor = Jarvis.newSingleThreadExecutor(
                "Skyeye-CacheWorkHandler", threadFactory);
    }
}
