/*
 * Probe target, with defaults of port 80 and a connect timeout of 1000 ms.
 */
package com.dianping.nvnetwork.shark.monitor.tcp;

public final class TcpPingTarget {
    public String host;
    public int port = 80;
    public int timeout = 1000;
}
