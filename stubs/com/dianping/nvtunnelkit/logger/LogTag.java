/** Stand-in for the maker's tunnel kit: the log tag of a component. */
package com.dianping.nvtunnelkit.logger;

public final class LogTag {
    private LogTag() {
    }

    public static String create(String name) {
        return "nvtunnelkit/" + name;
    }
}
