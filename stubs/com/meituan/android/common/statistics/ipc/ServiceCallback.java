package com.meituan.android.common.statistics.ipc;

/** Stand-in for the statistics SDK's callback of a leader-service bind. */
public interface ServiceCallback {
}
