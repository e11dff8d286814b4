/** Stand-in for the maker's monitor SDK: the network quality a shark report carries (RTTs in ms, throughput, net status). */
package com.dianping.monitor;

public final class SharkData {
    private SharkData() {}

    public static final class SharkMetrics {
        public int httpRtt;
        public int tcpRtt;
        public int throughput;
        public int netStatus;
    }
}
