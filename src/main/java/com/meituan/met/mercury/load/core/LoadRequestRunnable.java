/*
 * Base task that blocks until the shared init latch opens, then runs the subclass's work() once
 * and reports anything it throws instead of letting it escape to the executing thread.
 */
package com.meituan.met.mercury.load.core;

import com.meituan.met.mercury.load.report.ErrorReporter;
import com.meituan.met.mercury.load.repository.BaseLoadRequest;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LoadRequestRunnable implements Runnable {

  public BaseLoadRequest request;

  public LoadRequestRunnable(BaseLoadRequest request) {
    this.request = request;
  }

  @Override
  public final void run() {
    if (request == null) {
      this.toString();
    } else {
      request.toString();
    }
    boolean success = false;
    AtomicBoolean running = InitGate.running;
    // Interrupts are swallowed and the wait is retried, so work never starts before initialization
    // finishes.
    while (!success) {
      try {
        InitGate.initLatch.await();
        success = true;
      } catch (InterruptedException e) {
      }
    }
    try {
      work();
    } catch (Throwable throwable) {
      ErrorReporter.reportException("DDRequestRunnable", "workRun", throwable);
    }
  }

  public abstract void work();
}
