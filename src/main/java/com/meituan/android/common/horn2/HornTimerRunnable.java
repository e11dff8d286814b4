/*
 * Runs on each timer tick and asks the host to poll stale configs. Throwables are caught and
 * reported, so none escapes to end the fixed-rate schedule.
 */
package com.meituan.android.common.horn2;

public final class HornTimerRunnable implements Runnable {

  public final HornScheduler owner;

  @Override // java.lang.Runnable
  public final void run() {
    try {
      ((HornManager) owner.host).pollStaleConfigs();
    } catch (Throwable th) {
      owner.timerHandler.reportError(th);
    }
  }

  public HornTimerRunnable(HornScheduler hornScheduler) {
    this.owner = hornScheduler;
  }
}
