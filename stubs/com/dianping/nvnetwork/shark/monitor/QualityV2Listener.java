package com.dianping.nvnetwork.shark.monitor;

/** Stand-in for the maker's net-quality monitor: told when the V2 status (NetQualityState.currentStatusV2) changes. */
public interface QualityV2Listener {
    void onStatusV2Changed();
}
