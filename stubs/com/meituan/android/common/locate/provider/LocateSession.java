package com.meituan.android.common.locate.provider;

import com.sankuai.common.utils.ProcessUtils;

/** Stand-in for the maker's locate SDK session: one per process, named by the process, so each process keeps its own stores. */
public final class LocateSession {
    private static final LocateSession INSTANCE = new LocateSession();

    private LocateSession() {
    }

    public static LocateSession getInstance() {
        return INSTANCE;
    }

    public String getProcessName() {
        return ProcessUtils.getCurrentProcessName();
    }

    /** "" in the app's main process, else the part of the process name after ':'. */
    public String getSessionId() {
        String process = ProcessUtils.getCurrentProcessName();
        if (process == null) return "";
        int colon = process.indexOf(':');
        return colon < 0 ? "" : process.substring(colon + 1);
    }

    /** Whether this session's location reports are on (the business sessions' report switch). */
    public boolean isEnabled() {
        return com.meituan.android.common.locate.controller.UserSessionConfig.getInstance().isEnabled();
    }
}
