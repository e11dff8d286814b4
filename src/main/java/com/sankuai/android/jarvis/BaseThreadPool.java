/*
 * Abstract ThreadPoolExecutor base that fixes pool settings in its constructors and passes every
 * override straight to the superclass. Most overrides are final, so a subclass can change only the
 * Runnable form of newTaskFor and the beforeExecute and afterExecute hooks.
 */
package com.sankuai.android.jarvis;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseThreadPool extends ThreadPoolExecutor {

	@SuppressWarnings("unchecked")
	public BaseThreadPool(BlockingQueue blockingQueue, RejectedExecutionHandler handler) {
		// Defaults are 8 core threads and at most 100, and threads above the core count end after
		// 1000 ms idle.
		super(8, 100, 1000, TimeUnit.MILLISECONDS, blockingQueue, handler);
	}

	@SuppressWarnings("unchecked")
	public BaseThreadPool(int coreNum, int maxNum, BlockingQueue blockingQueue, ThreadFactory threadFactory) {
		// A zero keep-alive ends threads above coreNum as soon as they go idle. AbortPolicy
		// rejects overflow tasks by throwing RejectedExecutionException.
		super(coreNum, maxNum, 0, TimeUnit.MILLISECONDS, blockingQueue, threadFactory, new
				ThreadPoolExecutor.AbortPolicy());
	}

	@Override
	public final <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		return super.newTaskFor(callable);
	}

	@Override
	public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		return super.newTaskFor(runnable, value);
	}

	@Override
	public void afterExecute(Runnable runnable, Throwable throwable) {
		super.afterExecute(runnable, throwable);
	}

	@Override
	public void beforeExecute(Thread thread, Runnable runnable) {
		super.beforeExecute(thread, runnable);
	}

	@Override
	public final void execute(Runnable runnable) {
		super.execute(runnable);
	}

	@Override
	public final int getActiveCount() {
		return super.getActiveCount();
	}

	@Override
	public final int getPoolSize() {
		return super.getPoolSize();
	}

	@Override
	public final void shutdown() {
		super.shutdown();
	}

	@Override
	public final List<Runnable> shutdownNow() {
		return super.shutdownNow();
	}
}
