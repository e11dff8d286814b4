package com.meituan.miscmonitor;

/** Stand-in for the maker's misc monitor: the process-wide instance, which starts no monitoring of its own. */
public final class MiscMonitor {
    private static final MiscMonitor INSTANCE = new MiscMonitor();

    private MiscMonitor() {
    }

    public static MiscMonitor getInstance() {
        return INSTANCE;
    }
}
