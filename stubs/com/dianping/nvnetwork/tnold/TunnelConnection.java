/** Stand-in for the maker's old tunnel engine: a tunnel connection's request counters, round-trip time and open/close hooks. A stand-in: no tunnel engine here. */
package com.dianping.nvnetwork.tnold;

import com.dianping.nvtunnelkit.conn.BaseConnection;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class TunnelConnection extends BaseConnection {
    /** Requests this connection finished and failed. */
    public final Counter completedCounter = new Counter();
    public final Counter errorCounter = new Counter();
    public final AtomicInteger requestCount = new AtomicInteger();
    /** The last round-trip time measured, in ms; -1 until one is. */
    public volatile double rttMillis = -1;

    public int getRequestCount() {
        return requestCount.get();
    }

    public double getRttMillis() {
        return rttMillis;
    }

    public void onConnectionOpened() {
        state = 1;
    }

    public void logStatusOnEvent() {
    }

    public void logClosed() {
        state = 2;
    }

    public static final class Counter {
        private final AtomicInteger value = new AtomicInteger();

        public int count() {
            return value.get();
        }

        public int increment() {
            return value.incrementAndGet();
        }
    }
}
