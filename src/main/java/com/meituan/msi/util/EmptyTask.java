/*
 * A Runnable whose run does nothing; the name passed to the constructor is ignored.
 */
package com.meituan.msi.util;

public final class EmptyTask implements Runnable {
  public EmptyTask(String taskName) {
  }

  @Override
  public final void run() {
  }
}
