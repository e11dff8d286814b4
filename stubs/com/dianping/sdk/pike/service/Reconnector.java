/** Stand-in for the maker's Pike SDK: the tunnel's reconnect scheduling. */
package com.dianping.sdk.pike.service;

public final class Reconnector {
    private Reconnector() {
    }

    /** How long to wait before the given reconnect attempt (1-based); a negative delay stops reconnecting. */
    public interface ReconnectPolicy {
        long delayMillis(int attempt);
    }
}
