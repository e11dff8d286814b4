package com.meituan.android.common.statistics.ipc.independent;

/** Stand-in for the statistics SDK's sub-process IPC state: the environment payload that could not yet be sent to the leader. */
public final class IndependentIpcManager {
    public static final class SingletonHolder {
        public static final IndependentIpcManager INSTANCE = new IndependentIpcManager();

        private SingletonHolder() {
        }
    }

    /** Guarded by this object's monitor. */
    public String pendingData;

    private IndependentIpcManager() {
    }
}
