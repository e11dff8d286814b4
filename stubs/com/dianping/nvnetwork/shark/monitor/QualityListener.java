package com.dianping.nvnetwork.shark.monitor;

/** Stand-in for the maker's net-quality monitor: told of each new overall network status. */
public interface QualityListener {
    void onQualityChanged(NetStatus netStatus);
}
