/*
 * Derives pool sizes from the CPU count once, at class load, and builds named executors through
 * Jarvis. Every pool name passes through withDddPrefix, which adds a "DDD-" prefix; that helper is
 * public so other code can name threads the same way.
 */
package com.meituan.met.mercury.load.utils;

import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool tool
 */

public final class ThreadPoolUtils {

  /**
   * IO 线程池大小，2N+1
   */
  public static final int IO_POOL_SIZE;
  /**
   * 核心线程数大小
   */
  public static final int CORE_POOL_SIZE;
  /**
   * 最大线程数
   */
  public static final int MAX_POOL_SIZE;

  static  {
    // With 8 processors: core = max(2, min(7, 4)) = 4, max = 9, IO = 17. With 1 processor, core
    // and max are both 2 and IO is 3.
    int processors = Runtime.getRuntime().availableProcessors();
    // 核心线程数，min(n-1, 4)，至少 2 个
    CORE_POOL_SIZE = Math.max(2, Math.min(processors - 1, 4));
    // 最大线程数，n+1 个，至少 2 个
    MAX_POOL_SIZE = Math.max(2, processors + 1);
    // io 线程数，2n+1 个
    IO_POOL_SIZE = processors * 2 + 1;
  }

  public static String withDddPrefix(final String name) {
    // Null or empty names are returned unchanged, and names that already carry the prefix are not
    // prefixed twice.
    return TextUtils.isEmpty(name) || name.startsWith("DDD-") ? name : "DDD-" + name;
  }

  private ThreadPoolUtils() {
  }

  @SuppressWarnings("SameParameterValue")
  public static ThreadPoolExecutor newExecutor(final String name,
      final int minSize, final int maxSize,
      final BlockingQueue<Runnable> workQueue) {
    // The keep-alive is fixed at 10 seconds; callers choose only the name, the sizes and the
    // queue.
    return Jarvis.newThreadPoolExecutor(withDddPrefix(name), minSize, maxSize,
        10L, TimeUnit.SECONDS, workQueue);
  }

}
