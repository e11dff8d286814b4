/*
 * A merged status record holding RTT, TTFB and throughput values plus an extra map of report
 * values keyed by name.
 */
package com.dianping.nvnetwork.shark.monitor;

import java.util.concurrent.ConcurrentHashMap;

public final class NetStatusData extends NetStatusBase {
  public double tcpRtt;
  public double apiTcpRtt;
  public double confTcpRtt;

  public double httpRtt;
  public double ttfb;
  public double throughput;
  public double tcpRttV2;
  public double ttfbV2;
  /**
   * ConcurrentHashMap rejects null keys and values, so each put must pass non-null data.
   */
  public ConcurrentHashMap extra = new ConcurrentHashMap();

  public NetStatusData(int sourceType, NetStatus status) {
    super(sourceType, status);
  }

  @Override
  public final String toString() {
    // Leaves out throughput, status and extra.
    return "OutputNetStatusData: tcpRTT="
        + tcpRtt
        + ", httpRTT="
        + httpRtt
        + ", ttfb="
        + ttfb
        + ", source="
        + sourceType
        + ", sourceV2="
        + sourceTypeV2
        + ", time="
        + updateTime
        + ", networkId="
        + networkId;
  }
}
