package com.dianping.nvtunnelkit.ext.monitor;

import com.dianping.monitor.impl.CatReporter;

import dianping.com.nvlinker.NVLinker;

/** Stand-in for the maker's tunnel kit monitor: hands each pv4 record to the NV linker's CAT reporter. */
public final class TunnelMonitor {
    public static final TunnelMonitor monitor = new TunnelMonitor();

    public void pv4(long time, String command, int network, int tunnel, int code, int requestBytes,
                    int responseBytes, int responseTime, String ip, String extend, int sampleRate) {
        CatReporter reporter = NVLinker.getMonitor();
        if (reporter != null) {
            reporter.pv4(time, command, network, tunnel, code, requestBytes, responseBytes, responseTime, ip,
                    extend, sampleRate);
        }
    }
}
