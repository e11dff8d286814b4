package com.dianping.nvtunnelkit.ext.monitor;

/** Stand-in for the maker's tunnel kit monitor service: pv4 records go through TunnelMonitor. */
public final class MonitorService {
    public static final MonitorService instance = new MonitorService();

    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend, int sampleRate) {
        TunnelMonitor.monitor.pv4(time, command, network, tunnel, code, requestBytes, responseBytes,
                responseTime, ip, extend, sampleRate);
    }

    /** A record that is always sampled (rate 100). */
    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend) {
        pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip, extend, 100);
    }
}
