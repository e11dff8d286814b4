/** Stand-in for the maker's multiprocess IPC library (shrinker-renamed registry): the provider authority of each process that serves calls. */
package com.android.meituan.multiprocess;

import java.util.concurrent.ConcurrentHashMap;

public final class LogMonitor {
    private static final LogMonitor INSTANCE = new LogMonitor();

    /** Process name to the authority of its IPCBaseContentProvider. */
    public final ConcurrentHashMap<String, String> authorities = new ConcurrentHashMap<>();

    private LogMonitor() {
    }

    public static LogMonitor getInstance() {
        return INSTANCE;
    }
}
