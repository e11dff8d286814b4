/*
 * ThreadPoolExecutor subclass that runs no tasks on its own workers. execute sends each wrapped
 * task to the JarvisCore executor, or holds it in mTaskQueue while activeCount has reached the
 * maximum pool size or tasks are already waiting. When a wrapped task finishes, the next queued
 * task is handed on, so at most the maximum number of this pool's tasks run at once. execute also
 * counts submissions in 5-second windows and reports queue backlog through QueueMonitor.
 */
package com.sankuai.android.jarvis;

import android.os.SystemClock;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

class JarvisThreadPoolProxy extends ThreadPoolExecutor {

	@Keep
	private BlockingQueue<Runnable> mTaskQueue;


	public String poolName;

	/**
	 * Guards the admit-or-queue decision and the poll-or-decrement step together, so a task cannot
	 * be queued just after the last running task found the queue empty.
	 */
	public Object lock;
	/** Number of active tasks. */
	public AtomicInteger activeCount;

	/** 5秒内task数量阈值,超出则记录次数. */
	public volatile long windowStartTime;
	public AtomicInteger windowCount;
	/** 用来标记业务线程池时候可能已经造成卡顿 . */
	public volatile  int overloadCount;

	/** 线程池告警. */
	public AtomicInteger warningCount;

	public volatile ScheduledFuture<?> pendingCheck;

	public boolean scheduled;

	protected JarvisThreadPoolProxy() {
		super(0, 0, 0L, null, null);
	}

	@Override
	public final void execute(Runnable runnable) {
		if (isShutdown()) {
			return;
		}
		boolean queued = false;
		if (overloadCount < 1) {
			if (windowStartTime == 0L) {
				windowStartTime = SystemClock.elapsedRealtime();
			}
			if (SystemClock.elapsedRealtime() - windowStartTime <= 5000L) {
				windowCount.incrementAndGet();
			} else {
				if (windowCount.get() > 300) {
					overloadCount++;
					// no reporter can be set, so reporting the overload fails
					throw new NullPointerException();
				}
				windowCount.set(0);
				windowStartTime = SystemClock.elapsedRealtime();
			}
		}
		synchronized (lock) {
			// Queueing whenever the queue is non-empty keeps new tasks from overtaking waiting
			// ones.
			if (activeCount.get() >= getMaximumPoolSize() || !mTaskQueue.isEmpty()) {
				mTaskQueue.offer(runnable);
				queued = true;
			}
		}
		if (!queued) {
			activeCount.incrementAndGet();
			JarvisCore.SingletonHolder.instance.getExecutor().execute(wrap(runnable));
		}
		// warn at most twice: once at 100 queued tasks, once at 200
		if (warningCount.get() < 2) {
			if (warningCount.get() == 0 && mTaskQueue.size() >= 100) {
				warningCount.incrementAndGet();
				QueueMonitor.reportBacklog(poolName, mTaskQueue.size());
			}
			if (warningCount.get() == 1 && mTaskQueue.size() >= 200) {
				warningCount.incrementAndGet();
				QueueMonitor.reportBacklog(poolName, mTaskQueue.size());
			}
		}
		if (scheduled && pendingCheck == null) {
			synchronized (lock) {
				if (pendingCheck == null) {
					// no check can be scheduled, so none is pending
					pendingCheck = null;
				}
			}
		}
	}

	private Runnable wrap(final Runnable task) {
		return new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					// Runs in finally so that a task which throws still frees its slot or starts
					// the next queued task.
					onTaskFinished();
				}
			}
		};
	}

	private void onTaskFinished() {
		Runnable next;
		synchronized (lock) {
			next = mTaskQueue.poll();
			// activeCount drops only when nothing is waiting; otherwise the slot passes straight
			// to the next task.
			if (next == null) {
				activeCount.decrementAndGet();
			}
		}
		if (next != null) {
			JarvisCore.SingletonHolder.instance.getExecutor().execute(wrap(next));
		}
	}

	@Override
	public final List<Runnable> shutdownNow() {
		super.shutdownNow();
		ArrayList<Runnable> remaining = new ArrayList<>();
		// Returns only the tasks still in mTaskQueue, not those already handed to the shared
		// executor.
		mTaskQueue.drainTo(remaining);
		return remaining;
	}

	@Override
	public final int getPoolSize() {
		return activeCount.get();
	}

	@Override
	public final int getActiveCount() {
		return activeCount.get();
	}

	@Override
	public final void shutdown() {
		super.shutdown();
	}
}
