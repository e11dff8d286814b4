/*
 * Offers three ways to run work: inline or posted to the main looper, on a lazily created cached
 * pool, or in submission order on a lazily created single-thread pool.
 */
package com.meituan.msi.util;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

  public static final Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Runs inline when already on the main thread, so the task has finished before this returns;
   * otherwise it is queued and runs later.
   */
  public static synchronized void runOnMainThread(Runnable r) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      r.run();
    } else {
      mainHandler.post(r);
    }
  }

  public static ExecutorService cachedPool;

  /**
   * Synchronized so that concurrent first calls create only one pool.
   */
  public static synchronized void submitToCachedPool(Runnable r) {
    if (cachedPool == null) {
      cachedPool = Jarvis.newCachedThreadPool("MSI");
    }
    cachedPool.submit(r);
  }

  public static final class SerialExecutor {
    public static volatile ThreadPoolExecutor serialPool;

    public static void executeSerially(Runnable task) {
      // Double-checked locking on the volatile field creates a single pool even when callers race.
      if (serialPool == null) {
        synchronized (SerialExecutor.class) {
          if (serialPool == null) {
            // One core thread, one maximum thread and an unbounded queue keep tasks in submission
            // order; the idle thread exits after 5 seconds, and a new one starts with the next
            // task.
            serialPool = Jarvis.newThreadPoolExecutor("msi-Serialized", 1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            serialPool.allowCoreThreadTimeOut(true);
          }
        }
      }
      serialPool.submit(task);
    }
  }
}
