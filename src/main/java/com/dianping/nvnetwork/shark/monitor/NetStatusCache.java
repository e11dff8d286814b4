/*
 * Holds NetStatusData records in a SparseArray keyed by int, sized for eight.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.util.SparseArray;

public final class NetStatusCache {
  public final SparseArray<NetStatusData> statuses = new SparseArray<>(8);
}
