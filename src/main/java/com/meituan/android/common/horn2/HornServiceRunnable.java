/*
 * Hands work to the scheduler's service executor, which runs the host's second-batch dispatch and
 * reports any throwable. Its finally block then calls startTimer, so the timer is attempted
 * whether or not the dispatch fails.
 */
package com.meituan.android.common.horn2;

public final class HornServiceRunnable implements Runnable {

  public final HornScheduler owner;

  @Override // java.lang.Runnable
  public final void run() {
    HornScheduler hornScheduler = owner;
    hornScheduler.executor.execute(new Runnable() {
      @Override // java.lang.Runnable
      public final void run() {
        try {
          try {
            ((HornManager) owner.host).dispatchSecondBatch();
          } catch (Throwable th) {
            owner.timerHandler.reportError(th);
          }
        } finally {
          HornScheduler.startTimer(owner);
        }
      }
    });
  }

  public HornServiceRunnable(HornScheduler hornScheduler) {
    this.owner = hornScheduler;
  }
}
