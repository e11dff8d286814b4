/*
 * One balancing node: a host on the fixed port 443, plus a priority value.
 */
package com.dianping.nvlbservice;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class LbServer {
    public SocketAddress address;
    public int priority;

    public LbServer(String host, int priority) {
        // InetSocketAddress tries to resolve the host name here.
        address = new InetSocketAddress(host, 443);
        this.priority = priority;
    }
}
