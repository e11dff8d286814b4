/*
 * Owns two single-thread executors, a scheduled one for timers and one for service work. It also
 * holds the Host that the runnables call and a reporter for timer errors.
 */
package com.meituan.android.common.horn2;

import androidx.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class HornScheduler {

  public final ScheduledExecutorService scheduledExecutor;
  public final ExecutorService executor;

  @NonNull
  public final Host host;
  public final ErrorReporter timerHandler = new ErrorReporter("timer", 3);

  public interface Host {
  }

  public HornScheduler(@NonNull Host host) {
    this.host = host;
    this.scheduledExecutor = Jarvis.newSingleThreadScheduledExecutor("horn-schedule");
    this.executor = Jarvis.newSingleThreadExecutor("horn-service");
  }

  public static void startTimer(HornScheduler scheduler) {
    Objects.requireNonNull(scheduler);
    // The poll is scheduled only when HornRuntime is enabled and this is the main process. The
    // first run comes one minute after scheduling, then one runs every minute.
    if (HornRuntime.enabled && ProcessUtils.isMainProcess(HornRuntime.appContext)) {
      scheduler.scheduledExecutor.scheduleAtFixedRate(
          new HornTimerRunnable(scheduler), 1L, 1L, TimeUnit.MINUTES);
    }
  }
}
