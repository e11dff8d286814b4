/*
 * Orders weighted samples by value, lowest first, for the percentile walk in NetSampleStore.
 */
package com.dianping.nvnetwork.shark.monitor;

import java.util.Comparator;

/** Comparator by <STRONG>ascending order</STRONG>. */
public final class ScoreComparator implements Comparator {
  @Override
  public final int compare(Object o1, Object o2) {
    // Throws ClassCastException for anything but WeightedSample.
    NetSampleStore.WeightedSample w1 = (NetSampleStore.WeightedSample) o1;
    NetSampleStore.WeightedSample w2 = (NetSampleStore.WeightedSample) o2;
    return Double.compare(w1.value, w2.value);
  }
}
