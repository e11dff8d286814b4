package com.meituan.android.common.statistics.ipc.independent;

/** Stand-in for the statistics SDK's subprocess-independence manager: the shared instance its report task checks. */
public final class IndependentProcessManager {

    public static final class Holder {
        public static final IndependentProcessManager INSTANCE = new IndependentProcessManager();
    }
}
