/** Stand-in for the maker's misc-monitor SDK: the process-wide instance that the uptime log task touches to create it. */
package com.meituan.miscmonitor;

public final class MiscMonitor {
    private static volatile MiscMonitor instance;

    private MiscMonitor() {
    }

    public static MiscMonitor getInstance() {
        if (instance == null) {
            synchronized (MiscMonitor.class) {
                if (instance == null) {
                    instance = new MiscMonitor();
                }
            }
        }
        return instance;
    }
}
