/*
 * Runnable that empties the given scroll model's frameStartTimes map and then lowers its
 * clearPending flag.
 */
package com.meituan.metrics.sampler.fps;

public final class ScrollResetTask implements Runnable {
  public final ScrollFpsModel scrollModel;

  public ScrollResetTask(ScrollFpsModel scrollModel) {
    this.scrollModel = scrollModel;
  }

  @Override
  public final void run() {
    scrollModel.frameStartTimes.clear();
    scrollModel.clearPending = false;
  }
}
