package com.meituan.android.common.statistics.ipc;

/** Stand-in for the statistics SDK's (shrinker-named) bind callback that is told once the leader service is connected. */
public interface MultiClickListener extends ServiceCallback {
    void onServiceConnected();
}
