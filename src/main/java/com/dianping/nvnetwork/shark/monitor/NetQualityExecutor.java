/*
 * Provides one lazily created, process-wide scheduled executor, obtained from Jarvis with a fixed
 * thread name and low priority, for network quality work. execute hands a task over to run as soon
 * as the executor can, and schedule runs it after a delay in milliseconds and returns the future,
 * which can cancel it.
 */
package com.dianping.nvnetwork.shark.monitor;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.jarvis.ThreadPriority;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class NetQualityExecutor {
  public static volatile NetQualityExecutor instance = null;
  public ScheduledExecutorService executor;

  private NetQualityExecutor() {
    executor =
        Jarvis.newSingleThreadScheduledExecutor(
            "example_nvnetwork_shark_net_quality_monitor", ThreadPriority.PRIORITY_LOW);
  }

  public static NetQualityExecutor getInstance() {
    if (instance == null) {
      synchronized (NetQualityExecutor.class) {
        if (instance == null) {
          instance = new NetQualityExecutor();
        }
      }
    }
    return instance;
  }

  public final void execute(Runnable runnable){
    executor.execute(runnable);
  }

  public final ScheduledFuture schedule(Runnable runnable, long delay) {
    return executor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
  }
}
