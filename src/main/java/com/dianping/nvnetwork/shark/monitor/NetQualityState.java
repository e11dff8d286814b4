/*
 * Gives process-wide access to the current network quality: two listener sets, the latest status
 * under the old and V2 schemes, and getters for the last measured TCP RTT, HTTP RTT and
 * throughput. The getters read NetMonitor's lastSource through the NVLinker context and return 0
 * when there is no context or no data yet.
 */
package com.dianping.nvnetwork.shark.monitor;

import android.content.Context;

import dianping.com.nvlinker.NVLinker;

import java.util.concurrent.CopyOnWriteArraySet;

public final class NetQualityState {
  /**
   * Copy-on-write sets let listeners be added or removed while another thread iterates them.
   */
  public final CopyOnWriteArraySet listeners;
  public final CopyOnWriteArraySet secondaryListeners;

  private NetQualityState() {
    listeners = new CopyOnWriteArraySet<>();
    secondaryListeners = new CopyOnWriteArraySet<>();
  }

  public volatile NetStatus currentStatus = NetStatus.GOOD;
  public volatile NetStatus currentStatusV2 = NetStatus.UNKNOWN;

  public static volatile NetQualityState instance = null;

  public static NetQualityState getInstance() {
    if (instance == null) {
      synchronized (NetQualityState.class) {
        if (instance == null) {
          instance = new NetQualityState();
        }
      }
    }
    return instance;
  }

  /**
   * The context is checked first so NetMonitor.getInstance is never called without one.
   */
  public final double getTcpRtt() {
    Context cx = NVLinker.getContext();
    if (cx == null) {
      return 0;
    }
    NetStatusData data = NetMonitor.getInstance(NVLinker.getContext()).lastSource;
    return data != null ? data.tcpRtt : 0;
  }

  public final double getHttpRtt() {
    Context cx = NVLinker.getContext();
    if (cx == null) {
      return 0;
    }
    NetStatusData data = NetMonitor.getInstance(NVLinker.getContext()).lastSource;
    return data != null ? data.httpRtt : 0;
  }

  public final double getThroughput() {
    Context cx = NVLinker.getContext();
    if (cx == null) {
      return 0;
    }
    NetStatusData data = NetMonitor.getInstance(NVLinker.getContext()).lastSource;
    return data != null ? data.throughput : 0;
  }
}
