package com.dianping.nvnetwork.shark.monitor;

/** Stand-in for the maker's net-quality monitor listener: receives each new status source (reports, samples). */
public interface MonitorListener {
    void onSourceChanged(NetStatusBase source);
}
