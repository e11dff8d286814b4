/*
 * Runs work on the shared StatisticsCore executor, either as a Callable whose Future is returned
 * or as a Runnable with no result.
 */
package com.meituan.android.common.statistics.ipc;

import androidx.annotation.Nullable;

import com.meituan.android.common.statistics.StatisticsCore;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class ThreadSubmitter {
  @Nullable
  public static <T> Future<T> submitOnThread(Callable<T> task) {
    ExecutorService executorService = StatisticsCore.SingletonHolder.INSTANCE.executorService;
    Future<T> future = null;
    // Returns null when the executor is missing or submit throws, so callers must check it before
    // calling get.
    if (executorService != null) {
      try {
        future = executorService.submit(task);
      } catch (Exception ignored) {
      }
    }
    return future;
  }

  public static void submitOnThread(Runnable task) {
    // Goes through StatisticsCore's execute, so no Future is available.
    StatisticsCore.SingletonHolder.INSTANCE.execute(task);
  }
}
