package com.meituan.android.common.statistics.session;

public final class SequenceCounter {
  /**
   * Starts at -1 so the first next() returns 0.
   */
  public static int value = -1;
  public static int sentinel = -1;

  /** Returns the next sequence number, wrapping to 0 after Integer.MAX_VALUE. */
  public static synchronized int next() {
    if (value < Integer.MAX_VALUE) {
      value++;
    } else {
      value = 0;
    }
    return value;
  }

}
